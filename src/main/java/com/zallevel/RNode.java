package com.zallevel;

import java.util.Vector;

/**
 * RNode aggregates tree nodes into trees. RNode Objects are used in two ways, as a root node and as the
 * 	nodes of the root tree.
 * <p>
 * RNode objects are created containing a name, and then set as parents or children of other RNode objects. RNode
 * 	objects adding themselves as children create the binding necessary so that children
 * 	and parents can be separately searched and traversed.
 */
public class RNode {

	/** Simple name of the node without pathname. */
	public String name = null;

	/** Row position of node in tree. */
	public short row = 0;

  /** Column offset of node in tree. */
	public short col = 0;

  /** Children of this node. */
	private Object children = null; // a list of children or the only child

  /** Parent of this node. */
	private RNode parent = null; // the parent

  /** Current selection state of this node within tree. */
	private boolean selected = false;  // current selection state of this node

  /** Current open state of this node within tree. */
	private boolean expanded = false;

  /** Current indent state. */
	static int indent = 0;

	/**
	 * Returns an empty string for a root.
	 */
	public String getParentName() {
		String val = "";

		if (getParent() != null)
			val += getParent().getFullName();

		return val;
	}

	/**
	 * Returns a node only when there is exactly one child. With two or more children it returns
	 * null.
	 */
	public RNode getChild() {
		if (children instanceof RNode)
			return (RNode) children;
		else
			return null;
	}

	public RNode getChild(int index) {
		// With a single child the index is ignored.
		if (children instanceof RNode)
     	return (RNode) children;
		else if (children instanceof Vector)
			return (RNode) ((Vector) children).elementAt(index);
		else
			return null;
	}

  /**
   * Expands a cousin node in tree (one with the same full name within the tree).
   */
	private void expandCousin(RNode node) {
		String fullName = node.getFullName();

    // Nodes match by full name. Below a match, the recursion does not descend further.
    if (getFullName().equals(fullName))
      setExpanded(true);
    else
      for (int i = 0, n = getChildCount(); i < n; i++)
  			getChild(i).expandCousin(node);
	}

  public void setExpanded(boolean value) {
    expanded = value;
	}

  public void setSelected(boolean value) {
    selected = value;
	}

	/**
	 * indent is static and shared, and toString raises it for each nesting level.
	 */
	private String tab() {
		String val = "";
		for (int i=0; i < indent; i++)
			val += "\t";
		return val;
	}

	public String toString() {

		String val = "";
		val += "<"+getFullName()+">\n";

		int numChild = getChildCount();

		indent++;
		for (int i = 0; i < numChild; i++) {
			val += i + tab() + getChild(i);
		}
		indent--;

		return val;
	}

	public RNode(String name) {
		this.name = name;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setParent(RNode parent) {
		this.parent = parent;
	}

	public RNode getParent() {
		return parent;
	}

	public void add(RNode node) {

		// children is null for a leaf, a lone RNode for one child, or a Vector once there are two
		// or more children.
		if (children == null) {
			children = node;
		} else {
			if (children instanceof RNode) {
				RNode child = getChild(); // the only child moves into a new vector
				children = null;
				children = new Vector();
				((Vector) children).addElement(child);
			}
			((Vector) children).addElement(node);
		}

		// The node is not removed from any earlier parent.
		node.setParent(this);
	}

	/**
	 * Expands each node here whose full name matches an expanded node in the given tree. Because
	 * full names include the root name, both roots must share that name.
	 */
	public void sync(RNode node) {

    if (node.isExpanded()) {
      expandCousin(node);
    }

		int numChild = node.getChildCount();

		for (int i = 0; i < numChild; i++) {
			sync(node.getChild(i));
		}
	}

	// Expand every descendant that has children
	public void expandAll() {
		int cc = getChildCount();

		for (int i = 0; i < cc; i++) {
			RNode n = getChild(i);

			// Leaves are left unchanged.
			if (n.isLeaf() == false) {
				n.setExpanded(true);
				n.expandAll();
			}
		}
	}

	public String getFullName() {
		String val = "";

		if (getParent() != null) {
			// For example, root "a" with child "b" gives "a/b".
			val+=getParent().getFullName()+"/"+name;
		} else {
			val+= name;
		}

		return val;
	}

	public int getChildCount() {
		if (children == null)
			return 0;
		else if (children instanceof RNode)
			return 1;
		else if (children instanceof Vector)
			return ((Vector) children).size();
		else
			return 0;
 }

	public boolean isLeaf() {
		if (children == null ) {
			return true;
		} else {
			return false;
		}
	}

	// free up all vectors, recursive
	public void finalize() {
		name = null;
		if (children instanceof RNode) {
			((RNode) children).finalize();
		} else if (children instanceof Vector) {
			int nc = getChildCount();
			for (int i=0; i < nc; i++) {
				((RNode) (((Vector)children).elementAt(i))).finalize();
				RNode n = null;
			}
		}
		children = null;
		parent = null;
	}

	public String getName() {
		return name;
	}

	public boolean isOldest() {
		RNode parent = getParent();
		// A root counts as both oldest and youngest.
		if (parent == null) {
			return true;
		} else {
			if (this == parent.getChild(0)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isYoungest() {
		RNode parent = getParent();
		if (parent == null) {
			return true;
		} else {
			if (this == parent.getChild(parent.getChildCount()-1)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean hasChildren() {
		if (children == null)
			return false;
		else
			return true;
	}

  /**
	 *@return    fully qualified pathname of this node
	 */
	public String getAbsoluteFullName() {

		return Util.userDir()+"/"+getFullName();
 }
}
