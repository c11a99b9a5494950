package com.solberex.transportebcn.listas;

/**
 * Receives the drag events forwarded by SimpleItemTouchHelperCallback. Positions are adapter
 * positions at the moment of each step.
 */
public interface ItemTouchHelperListener {
    /**
     * Método para avisar de uno de los items que ha sido movido al realizar drag
     * */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Metodo para avisar de un gesto de swipe sobre un item
     * */
    void onItemDismiss(int position);

    /**
     * Metodo para avisar de que ha comenzado la selección de un item
     * */
    void onItemSelected();

    /**
     * Metodo para avisar de que ya se ha terminado la selección de un item
     * */
    void onItemClear();

}
