/*
 * A crafting recipe: a list of ingredient stacks and one output stack, with helpers that check and
 * clear the tapped flag on every ingredient. The list constructor stores copies of the
 * ingredients, so their amounts and tapped flags are separate from the caller's buttons.
 * addIngredient stores the given instance itself.
 */
package com.torrenix.island;

import com.badlogic.gdx.utils.Array;

public class CraftingRecipe {
	private Array<CraftingItemStackBtn> ingredients = new Array<CraftingItemStackBtn>();
	private CraftingItemStackBtn outStack;

	public CraftingRecipe(Array<CraftingItemStackBtn> ingredients, CraftingItemStackBtn outStack) {
		this.outStack = outStack;
		for (int i = 0; i < ingredients.size; i++) {
			// Each ingredient is copied through the copy constructor; the output stack is kept as
			// the same instance.
			this.ingredients.add(new CraftingItemStackBtn(ingredients.get(i)));
		}
	}

	public CraftingRecipe(CraftingItemStackBtn outStack) {
		this.outStack = outStack;
	}

	public void addIngredient(CraftingItemStackBtn ingredient) {
		ingredients.add(ingredient);
	}

	public Array<CraftingItemStackBtn> getIngredients() {
		return ingredients;
	}

	public CraftingItemStackBtn getOutStack() {
		return outStack;
	}

	// Returns false if one of the ingredients is not tapped
	public boolean isFullyTapped() {
		// An empty ingredient list counts as fully tapped.
		for (int i = 0; i < ingredients.size; i++) {
			if (ingredients.get(i).isTapped() == false) {
				return false;
			}
		}
		return true;
	}

	public void resetTapped() {
		for (int i = 0; i < ingredients.size; i++) {
			ingredients.get(i).setTapped(false);
		}
	}
}
