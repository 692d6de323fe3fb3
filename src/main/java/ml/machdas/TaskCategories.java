/*
 * Keeps the ordered list of category names for tasks and a transient changed flag that
 * addCategory, delCategory, chgCategory and exchgCategory set and resetChanged clears; being
 * transient, the flag starts false after deserialization.
 */
package ml.machdas;

import java.io.Serializable;
import java.util.Vector;

/**
 * Verwaltet die Kategorien fuer {@link Task}s.
 *
 */
public class TaskCategories implements Serializable,Cloneable {

	private static final long serialVersionUID = -7527516137600377690L;
	private transient boolean changed = false;
	/**
	 * Order is display order; addCategory does not check for duplicates.
	 */
	private Vector categories = new Vector();
	
	public Object clone() {
		TaskCategories newTC = new TaskCategories();
		// Copies only the vector, so the copy's changed flag is false.
		newTC.categories = (Vector)categories.clone();
		
		return newTC;
	}

	public boolean haveChanged() {
		return changed;
	}
	

	protected void resetChanged() {
		changed = false;
	}


	
	/**
	 * Does not set changed, so the defaults do not count as edits.
	 */
	public void addDefaultCategories() {
		categories.add("-");
		categories.add("privat");
		categories.add("Beruf");
		categories.add("Hobby");
		categories.add("Familie");
		categories.add("Sport");
		categories.add("Einkaufen");
	}

	/**
	 * Gibt einen String-Array zurueck, der alle zurzeit gueltigen Kategorien enthaellt
	 */
	public String[] getCategoryArray(){
		return (String[])categories.toArray(new String[0]);
	}

	public void addCategory(String newCat) {
		categories.add(newCat);
		changed = true;
	}

	public boolean delCategory(String delCat) {
		// removeElement drops only the first match.
		if( categories.removeElement(delCat)) {
			changed = true;
			return true;
		}

		return false;
	}

	public boolean chgCategory(String oldCat, String modCat) {
		int tmp = categories.indexOf(oldCat);
		if( tmp != -1) {
			categories.set(tmp, modCat);
			changed = true;
			return true;
		}

		return false;
	}

	/**
	 * Swaps two positions; with firstCat equal to secondCat both indexes match, nothing moves, yet
	 * changed becomes true.
	 */
	public boolean exchgCategory(String firstCat, String secondCat) {
		int tmpF = categories.indexOf(firstCat);
		int tmpS = categories.indexOf(secondCat);
		if( tmpF != -1 && tmpS != -1) {
			categories.set(tmpF, secondCat);
			categories.set(tmpS, firstCat);
			changed = true;
			return true;
		}

		return false;
	}

}
