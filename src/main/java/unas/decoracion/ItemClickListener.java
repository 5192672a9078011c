package unas.decoracion;

/** Receives a tap on a gallery thumbnail. */
public interface ItemClickListener {

    void openContent(int position);
}
