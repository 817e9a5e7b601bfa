/*
 * Builds SolbeDorStore objects from native handles. Each public method calls one of three native
 * functions, create, update or open, and passes the handle it returns to a new store's setup. The
 * shorter overloads pass an empty description and, for create, an empty attribute array.
 */
package solbedor;

public class SolbeDorStoreFactory
{
    static
    {
	System.loadLibrary("G2");
    }

    private static native long myCreateStore(String name, String description, SolbeDorAttribute[] attr);
    private static native long myUpdateStore(String name, String description);
    private static native long myOpenStore(String name, String description);

    public static SolbeDorStore createStore(String name, String description, SolbeDorAttribute[] attr)
    {
	SolbeDorStore cs = new SolbeDorStore();
	// The handle goes to setup exactly as returned, with no check in this method.
	cs.setup(myCreateStore(name, description, attr));
	return cs;
    }
	
    public static SolbeDorStore createStore(String name, String description)
    {
	return createStore(name, description, new SolbeDorAttribute[0]);
    }
	
    public static SolbeDorStore createStore(String name)
    {
	return createStore(name, "", new SolbeDorAttribute[0]);
    }
	
    public static SolbeDorStore updateStore(String name, String description)
    {
	SolbeDorStore cs = new SolbeDorStore();
	cs.setup(myUpdateStore(name, description));
	return cs;
    }
	
    public static SolbeDorStore updateStore(String name)
    {
	return updateStore(name, "");
    }
	
    public static SolbeDorStore openStore(String name, String description)
    {
	SolbeDorStore cs = new SolbeDorStore();
	cs.setup(myOpenStore(name, description));
	return cs;
    }
	
    public static SolbeDorStore openStore(String name)
    {
	return openStore(name, "");
    }

}
