/*
 * Holds a fixed number of slots in which 0 means empty. AddToken drops a token into a randomly
 * chosen empty slot. pickRandom returns any slot, empty or not, and reset empties them all.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class LotteryPool {

    IslandGame islandGame;
    // == attributes ==
    Array<Integer> pool = new Array<Integer>();
    int curTokenNum = 0;

    // == constructors ==
    public LotteryPool(IslandGame islandGame, int maxTokenNum) {
        this.islandGame = islandGame;
        for (int i = 0; i < maxTokenNum; i++) {
            pool.add(0);
        }
    }

    // == public methods ==
    public void AddToken(Integer item) {
        // Collect the empty slots and put the token into a random one
        Array<Integer> spaces = new Array<Integer>();
        // Gathers the indices of empty slots; the Integer is unboxed for the comparison with 0.
        for (int i = 0; i < pool.size; i++) {
            if (pool.get(i) == 0) {
                spaces.add(i);
            }
        }

        // When the pool is full the token is silently discarded. Adding the value 0 leaves the
        // slot still counted as empty.
        if (spaces.size > 0) {
            int index = spaces.get(islandGame.randomzier.nextInt(spaces.size));
            pool.set(index, item);
        }
        spaces.clear();
    }

    public Integer pickRandom() {
        // Uniform over all slots, so empty slots count. Example: with 5 slots and 2 tokens, 0
        // comes back with probability 3/5.
        return pool.get(islandGame.randomzier.nextInt(pool.size));
    }

    public void print() {
        String str = "";
        for (int i = 0; i < pool.size; i++) {
            // Values are joined with no separator, so multi-digit tokens run together in the log.
            str += pool.get(i).toString();
        }
        Gdx.app.log("Lottery:", str);
    }

    public void reset() {
        for (int i = 0; i < pool.size; i++) {
            pool.set(i, 0);
        }
        curTokenNum = 0;
    }
}
