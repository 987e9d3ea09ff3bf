/*
 * Orders items by ascending score, and breaks ties by descending count.
 */
package app.game;

import java.util.Comparator;

public class CountedItemComparator implements Comparator<CountedItem>{
	public int compare(CountedItem i1, CountedItem i2) {
  		Integer i1Score = i1.getScore();
  		Integer i2Score = i2.getScore();
  		int compareResult = i1Score.compareTo(i2Score);
  		if(compareResult==0) {
  			// The arguments are swapped to reverse the order: for counts 5 and 2 at equal score,
  			// the 5 comes first.
  			compareResult = i2.getCount().compareTo(i1.getCount());
  		}
  		return compareResult;
  	}
}
