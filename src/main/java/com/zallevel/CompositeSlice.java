/*
 * A Slice that holds one FormBase and is flagged as a form; setComposite replaces its content.
 */
package com.zallevel;

public class CompositeSlice extends Slice {
    public CompositeSlice(FormBase f) {
        super.init();
        if (f != null)
            super.add(f);
        setForm(true);
    }
    public void setComposite(FormBase g) {
	removeAll();
        super.add(g);
    }
    protected void finalize() {
        if (Development.isDebug()) System.out.println("CompositeSlice finalize");
        super.finalize();
    }
}
