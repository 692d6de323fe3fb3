package ml.machdas;

/**
 * Eine Ansicht, die sich bei einer {@link TaskList} anmeldet und über Änderungen informiert wird.
 */
public interface GuiITaskListViewer {

	public void addTask(Task task);

	public void removeTask(Task task);

	public void updateTask(Task task);

	/** Alle Tasks haben sich geändert. */
	public void updateTask();
}
