package ml.machdas;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Liste von {@link Task}s mit Benachrichtigung angemeldeter Ansichten bei Änderungen.
 *
 */
public class TaskList {

	private transient boolean changed = false;
	private Vector tasks = new Vector(10);
	private transient Set changeListeners = new HashSet();

	public boolean hasChanged() {
		return changed;
	}
	
	protected void resetChanged() {
		changed = false;
	}

	public int getNrTasks() {
		return tasks.size();
	}

	/**
	 * Returns the live vector; changes made through it skip the changed marker and the listeners.
	 */
	public Vector getTasks() {
		return tasks;
	}
	
	/** Gibt einen Vector mit allen, dem Filter entsprechenden, Tasks zurueck. */
	public Vector getFilteredTasks(int minPriority, String category, int type) {
		// Ignores dates. A null category matches every task. type must be ANY, ONETIME or REPEAT,
		// since any other value matches nothing. A non-null category filter requires every task to
		// have a category.
		Vector retTasks = new Vector();
		for(int index=0; index<tasks.size(); index++){
			Task tmpTask = (Task)tasks.get(index);
			if( (category == null || tmpTask.getCategory().equals(category)) &&
					tmpTask.getPriority() >= minPriority &&
					((type == Machdas.ANY) ||
							(type == Machdas.ONETIME && tmpTask.getRepeat() == null) ||
							(type == Machdas.REPEAT && tmpTask.getRepeat() != null) )
						)
			{
				retTasks.add(tmpTask);
			}
		}
		return retTasks;
	}

	/** Gibt einen Vector mit allen, dem Filter entsprechenden, aktuellen Tasks zurueck. */
	public Vector getCurTasks(int minPriority, String category, int type) {
		// Current means from on or before today, and getFutTasks takes from strictly after, so
		// each task lands in exactly one of the two. Both require a non-null from date.
		Date today = Util.getToday();
		Vector retTasks = new Vector();
		for(int index=0; index<tasks.size(); index++){
			Task tmpTask = (Task)tasks.get(index);
			if((category == null || tmpTask.getCategory().equals(category)) &&
					!tmpTask.getFrom().after(today) &&
					tmpTask.getPriority() >= minPriority &&
					((type == Machdas.ANY) ||
							(type == Machdas.ONETIME && tmpTask.getRepeat() == null) ||
							(type == Machdas.REPEAT && tmpTask.getRepeat() != null) )
				)
			{
				retTasks.add(tmpTask);
			}
		}
		return retTasks;
	}

	/** Gibt einen Vector mit allen, dem Filter entsprechenden, zukünftigen Tasks zurueck. */
	public Vector getFutTasks(int minPriority, String category, int type) {
		Date today = Util.getToday();
		Vector retTasks = new Vector();
		for(int index=0; index<tasks.size(); index++){
			Task tmpTask = (Task)tasks.get(index);
			if((category == null || tmpTask.getCategory().equals(category)) &&
					tmpTask.getFrom().compareTo(today) > 0 &&
					tmpTask.getPriority() >= minPriority &&
					((type == Machdas.ANY) ||
							(type == Machdas.ONETIME && tmpTask.getRepeat() == null) ||
							(type == Machdas.REPEAT && tmpTask.getRepeat() != null) )
				)
			{
				retTasks.add(tmpTask);
			}
		}
		return retTasks;
	}
	
	/**
	 * Ersätzt die bisherige Tasks Liste mit vTasks
	 * @param vTasks neuer Vector mit Tasks
	 */
	public void setTasks(Vector vTasks) {
		// The given vector is used as is, not copied. The list is marked changed, and callers
		// loading from a file reset that marker.
		tasks = vTasks;
		changed = true;
	}

	/*
	 * neuen Task aufnehmen, gibt eine Reference zurück
	 */
	public Task addTask() {
		Task task = new Task("");
		tasks.add(tasks.size(), task);
		changed = true;
		// Listeners sit in a HashSet, so the notification order is unspecified and a viewer
		// registered twice is notified once.
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((GuiITaskListViewer)iterator.next()).addTask(task);
		return task;
	}

	public void addTask(Task task) {
		tasks.add(tasks.size(), task);
		changed = true;
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((GuiITaskListViewer)iterator.next()).addTask(task);
	}

	public void removeTask(Task task) {
		// Listeners are notified even when the task was not in the list.
		tasks.remove(task);
		changed = true;		
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((GuiITaskListViewer)iterator.next()).removeTask(task);
	}

	public void taskChanged(Task task) {
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((GuiITaskListViewer)iterator.next()).updateTask(task);
	}

	public void allTasksChanged() {
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((GuiITaskListViewer)iterator.next()).updateTask();
	}

	/**
	 * Meldet einen {@link GuiITaskListViewer} an damit er ueber Änderungen an der
	 * Task-Liste informiert wird.
	 * @param viewer {@link GuiITaskListViewer} der benachrichtigt werden will
	 */
	public void addChangeListener(GuiITaskListViewer viewer) {
		changeListeners.add(viewer);
	}

	/**
	 * Entfernt einen {@link GuiITaskListViewer} aus der Liste der bei
	 * Änderungen an der Task-Liste zu benachrichtigenden Ansichten.
	 * @param viewer {@link GuiITaskListViewer} der nicht benachrichtigt werden will
	 */
	public void removeChangeListener(GuiITaskListViewer viewer) {
		changeListeners.remove(viewer);
	}

}
