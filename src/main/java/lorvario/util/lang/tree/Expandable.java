package lorvario.util.lang.tree;

public interface Expandable {
	boolean isExpanded();

	void setExpanded(boolean expanded);
}
