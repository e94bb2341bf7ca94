/*
 * Callback an adapter calls when a row is tapped, passing that row's index.
 */
package com.dormelin.islamina.interfaces;

/**
 * Row click callback: position is the index of the clicked item in the adapter's list.
 */
public interface IItemClickedPosition {

    void performAction(int position);

}
