/*
 * A name with a fixed score and a count that starts at 0 unless one is given; increment is the
 * only thing that changes the count after construction.
 */
package app.game;

public class CountedItem {
	private String name;
	private Integer score;
	private Integer count;
	
	public CountedItem(String name,Integer score) {
		this(name,score,0);
	}
	
	public CountedItem() {
		this("",0,0);
	}
	
	public CountedItem(String name,Integer score,Integer count) {
		this.name = name;
		this.score = score;
		this.count = count;
	}
	
	public Integer getScore() {
		return score;
	}
	
	public String getName() {
		return name;
	}
	
	public Integer getCount() {
		return this.count;
	}
	
	public void increment() {
		this.count++;
	}
}
