/*
 * Keeps a fixed number of Integer slots, all 0 at the start, where 0 marks an empty slot.
 * setRandomEmpty writes a value into one randomly chosen empty slot and does nothing when none is
 * left. getRandomSlot returns the value of any slot, whether filled or not.
 */
package app.game;

public class SlotTable {
	
	k3.c_2<Integer> slots = new k3.c_2<Integer>();
	int count = 0;
	LevelScreen game;
	
	public SlotTable(LevelScreen game,int capacity) {
		this.game = game;
		
		for(int i=0;i<capacity;i++) {
			slots.a(0);
		}
	}
	
	public void setRandomEmpty(Integer value) {
		k3.c_2<Integer> emptySlots = new k3.c_2<Integer>();
		
		for(int i=0;i<slots.b;i++) {
			if(slots.get(i)==0)emptySlots.a(i);
		}
		
		// Picking from the list of empty indices gives each empty slot the same chance: with
		// empties at 1 and 4, nextInt(2) chooses between them. Writing 0 leaves the slot counted
		// as empty.
		if(emptySlots.b>0)slots.r(emptySlots.get(game.random.nextInt(emptySlots.b)),value);
		emptySlots.clear();
	}
	
	public Integer getRandomSlot() {
		return slots.get(game.random.nextInt(slots.b));
	}
	

}
