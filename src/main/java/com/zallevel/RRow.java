/*
 * Represents one snippet file in a list: its path relative to the user directory, its category and
 * modification time read from a sidecar ".snipdef" property file, a display name and a short date
 * text. The constructor reads the sidecar once, and each getter caches its derived value on first
 * use. Nested comparators order rows newest first by date, by display name ignoring case, or by
 * category.
 */
package com.zallevel;

class RRow {
    private String lbl = null;
    private boolean selected = false;
    private long modDate = -1;
    private String modString = null;
    private String pLbl = null;
    private String catName = null;
    private String aLbl = null;
    
    /**
     * Turns the platform separator into '/' and prefixes the user directory, caching the result.
     */
    public String getAbsoluteFullName() {
        if (aLbl == null) {
            aLbl = lbl.replace(java.io.File.
                    separatorChar, '/');
            aLbl = Util.userDir() + "/" + aLbl;
        }
        return aLbl;
    }

    /**
     * -1 means not yet loaded; rows without a readable sidecar get 0.
     */
    public long getModDate() {
        if (modDate == -1) {
            PropTable p = getRowProps();
            if (p == null) {
                modDate = 0;
            } else {
                modDate = p.getDate(
                        "modified");
                p.clear();
            }
        }
        return modDate;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public String toString() {
        return lbl;
    }

    /**
     * If ".snipdef" occurs after the first character, the last eight characters are dropped; a
     * leading user-directory prefix is then removed, compared ignoring case. For example, with
     * user dir "/home/u", "/home/u/notes/a.snipdef" becomes "notes/a".
     */
    RRow(String label) {
        if(label.indexOf(".snipdef")>0){
            lbl = label.substring(0,
                label.length() - ".snipdef".length());
        }else{
            lbl = label;
        }
        String rootDir=Util.userDir() + java.io.File.separator;
        String uLabel = label.toUpperCase();
        String rDir = rootDir.toUpperCase();
        int n = uLabel.indexOf(rDir);
        if(n==0) {
            lbl = lbl.substring(rDir.length());
        }
        PropTable p = getRowProps();
        if (p == null) {
            // "~" marks a row with no .snipdef, or no category in it.
            catName = "~";
            modDate = 0;
        }else{
            catName = p.getProperty(
                "category", "~");
            modDate = p.getDate(
                "modified");
            p.clear();
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Under 24 hours old gives "Today" and under 48 hours gives "Yesterday"; a time within the
     * first day of the epoch, including the 0 used when there is no sidecar, gives "~". The text
     * is cached, so "Today" stays fixed after the first call.
     */
    public String getModDateString() {
        if (modString == null) {
            java.util.Date now = new java.util.Date();
            java.util.Date mdate = new java.util.Date(getModDate());
            long diff = now.getTime() - mdate.getTime();
            if (diff < oneDay) {
                modString = "Today";
            } else if (diff < 2 * oneDay) {
                modString = "Yesterday";
            }else if (mdate.getTime() < oneDay) { 
                modString = "~";
            } else {
                modString = df.format(mdate);
            }
        }
        return modString;
    }

    public String getFullName() {
        return lbl;
    }

    public String getCategoryName() {
        if (catName == null) {
            PropTable p = getRowProps();
            if (p == null) {
                catName = "~";
            } else {
                catName = p.getProperty(
                    "category", "~");
                p.clear();
            }
        }
        return catName;
    }

    public boolean isLeaf() {
        return true;
    }

    public String getName() {
        return lbl;
    }

    public String getLabel() {
        return getPresentationName();
    }

    /**
     * Reads "<absolute name>.snipdef" and returns null if it is not a regular file or if loading
     * throws; callers call clear() on the table after reading it.
     */
    public PropTable getRowProps() {
        String dFname = getAbsoluteFullName();
        dFname = dFname + ".snipdef";
        java.io.File dFile = new java.io.File(dFname);
        if (dFile.isFile()) {
            SnpProperties p;
            try{
                p = new SnpProperties(dFname);
            }catch(Exception e){
                p = null;
            }
            return p;
        }
        return null;
    }

    /**
     * Takes the text after the last separator, cuts it at ".snipdef" if that occurs after the
     * first character, and turns underscores into spaces, so "notes/my_clip" becomes "my clip"
     * where the separator is '/'.
     */
    String getPresentationName() {
        if (pLbl == null) {
            int index = lbl.lastIndexOf(java.io.File.separator);
            pLbl = lbl.substring(index + 1);
            index = pLbl.indexOf(".snipdef");
            if (index > 0) {
                pLbl = pLbl.substring(0, index);
            }
            pLbl = pLbl.replace('_', ' ');
        }
        return pLbl;
    }
    /**
     * The doubled quote prints a literal apostrophe before the two-digit year.
     */
    private static java.text.SimpleDateFormat df =
        new java.text.SimpleDateFormat("EEE, MMM d, ''yy");

    /**
     * Milliseconds in a day: 86,400,000.
     */
    private static final long oneDay = 24L*60L*60L*1000L;

    /**
     * Orders by modification time, descending, so the newest rows come first.
     */
    public static class FileDateCompare implements Compare {
        public int compare(Object o1, Object o2) {
            RRow r1 = (RRow) o1;
            RRow r2 = (RRow) o2;
            if (r1.getModDate() < r2.getModDate()) {
                return 1;
            } else if (r1.getModDate() > r2.getModDate()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Same newest-first order as FileDateCompare, reading both times once into locals.
     */
    public static class DateCompare implements Compare {
        public int compare(Object o1, Object o2) {
            long t1 = ((RRow) o1).getModDate();
            long t2 = ((RRow) o2).getModDate();
            if (t1 < t2) {
                return 1;
            } else if (t1 > t2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Compares upper-cased display names and reduces the result to -1, 0 or 1.
     */
    public static class NameCompare implements Compare {
        public int compare(Object o1, Object o2) {
            String r1 = ((RRow) o1).getPresentationName().toUpperCase();
            String r2 = ((RRow) o2).getPresentationName().toUpperCase();
            int k = r1.compareTo(r2);
            if (k > 0) {
                return 1;
            } else if (k < 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Compares case-sensitively; "~" (code 126) sorts after letters, so rows without a category
     * come after lettered categories.
     */
    public static class CatCompare implements Compare {
        public int compare(Object o1, Object o2) {
            RRow r1 = (RRow)o1;
            RRow r2 = (RRow)o2;
            String s1 = r1.getCategoryName();
            String s2 = r2.getCategoryName();
            int k = s1.compareTo(s2);
            if (k > 0) {
                return 1;
            } else if (k < 0) {
                return -1;
            }
            return 0;
        }

    }

}
