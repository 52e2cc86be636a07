/*
 * Orders OrderLine objects by descending id. Both modes compare the same way: for ids 5 and 3, 5
 * sorts first, and equal ids give 0.
 */
package app.listeners;

import java.util.Comparator;

import app.model.OrderLine;

public final class SaleItemComparator implements Comparator {

	public final int mode;
	
	public SaleItemComparator(int mode) {
		this.mode = mode;
	}
	
	@Override
	public int compare(Object ais1, Object ais2) {
		int result;
		switch(mode){
		case 0:
			// The comparison uses ==, so ids are taken as primitive numbers here.
			if (((OrderLine) ais2).id == ((OrderLine) ais1).id)
				result = 0;
			else if (((OrderLine) ais2).id < ((OrderLine) ais1).id)
				result = -1;
			else
				return 1;
			break;
			default:
				if (((OrderLine) ais2).id == ((OrderLine) ais1).id)
					result = 0;
				else if (((OrderLine) ais2).id < ((OrderLine) ais1).id)
					result = -1;
				else
					return 1;
				break;
		}
		return result;
	}

}
