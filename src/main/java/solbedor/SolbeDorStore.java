/*
 * Wraps a store held by the native G2 library: ObjectID keeps the native handle passed to setup,
 * and the native methods act on it. getAttributeList walks a native cursor and wraps each
 * attribute handle in a SolbeDorAttribute. getAttribute searches that list by name, and finalize
 * releases the native side through myCleanup.
 */
package solbedor;

public class SolbeDorStore
{
    static
    {
	// Loaded once when the class is initialised; if loading fails, none of the native methods
	// below can run.
	System.loadLibrary("G2");
    }

    /**
     * Set by setup, as SolbeDorStoreFactory does; until then it holds Java's default of 0.
     */
    public long ObjectID;

    public void setup(long l)
    {
	ObjectID = l;
    }

    public native void open(String pathname, String desc);
    public native void update(String pathname, String desc);
    public native void query(String pathname);
    public native boolean isOpen();
    public native void close();
    public native String getName();
    public native long getNInstances();
    public native String getClassName();
    public native String getSubClass();
    public native String[] getAttributeNameList();
    public native String[] getKeyNameList();
    public native int getNumberAttributes();
    public native void read(SolbeDorAttribute ca, long start, long nInstances);
    public native void readIndex(SolbeDorAttribute ca, int[] index, int nInstances);
    public native void write(SolbeDorAttribute ca, long start, long nInstances);

    public SolbeDorAttribute[] getAttributeList()
    {
        // The array length comes from getNumberAttributes but the fill count comes from the
        // cursor, so the two must agree; fewer handles would leave null slots.
        int n = getNumberAttributes();
        SolbeDorAttribute[] at = new SolbeDorAttribute[n];
        int i = 0;
        // With no attributes the cursor is never started and an empty array is returned.
        if(n > 0)
        {
            // The cursor ends when it returns handle 0.
            for(long p = setupFirstAttribute(); p != 0; p = setupNextAttribute())
            {
                at[i] = new SolbeDorAttribute();
                at[i].setup(p);
                i++;
            }
        }
        return at;
    }
    private native long setupFirstAttribute();
    private native long setupNextAttribute();

    public native boolean hasAttribute(String pathname);

    /**
     * Rebuilds the whole list on each call and returns the first attribute whose name equals
     * pathname exactly; if none match, it throws.
     */
    public SolbeDorAttribute getAttribute(String pathname) throws Exception
    {
	SolbeDorAttribute[] al = getAttributeList();
	int i;

	for(i = 0; i < al.length; i++)
	{
	    if(al[i].getName().equals(pathname))
	    {
		return al[i];
	    }
	}
	throw new Exception("SolbeDorStore::getAttribute -- cannot find attribute   " + pathname);
    }
    public native void addAttribute(SolbeDorAttribute ca);
    public native void addInstances(int n);
    public native void checkClean();
    public native void replacePropertyI(String attr, int value);
    public native void replacePropertyF(String attr, float value);
    public native void replacePropertyD(String attr, double value);
    public native void replacePropertyS(String attr, String value);
    private native void myCleanup();

    @Override
    protected void finalize()
    {
	myCleanup();
    }
}
