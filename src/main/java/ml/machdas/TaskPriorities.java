package ml.machdas;

/**
 * Die Prioritäten einer {@link Task}; der Index ist der Wert in Task.getPriority(),
 * 0 ist die niedrigste.
 */
public class TaskPriorities {

	private static final String[] PRIORITY_ARRAY = {"niedrig", "normal", "hoch", "sehr hoch"};

	public String[] getPriorityArray() {
		return PRIORITY_ARRAY.clone();
	}
}
