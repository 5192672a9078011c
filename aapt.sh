#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the Support Library AARs that
# maven-dependency-plugin copied to target/aar (and the test-only ones to target/test-aar), then
# lets Debian's aapt build R.java and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")"
res=()
packages=()
unpack() {  # unpack AAR_DIR CLASSES_DIR
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
}
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
unpack target/aar target/classes
unpack target/test-aar target/test-classes
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -0 jpg \
    -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
