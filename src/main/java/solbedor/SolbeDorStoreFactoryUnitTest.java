/*
 * Checks that creating a store, adding one attribute and one instance, and then closing it leaves
 * the file test1.cst on disk.
 */
package solbedor;

import java.io.File;

public class SolbeDorStoreFactoryUnitTest
{
    public static String classname = "SolbeDorStoreFactoryUnitTest";

    public void run() throws SolbeDorUnitTestException
    {
	testCreateStore();
    }

    private void testCreateStore() throws SolbeDorUnitTestException
    {
	File fcheck; // check if file exists already
	SolbeDorStore cs;
	String cstname = "test1.cst";

	fcheck = new File(cstname);
	if(fcheck.exists())
	{
	    // Removing any earlier file first means the check after close proves this run created it.
	    fcheck.delete();
	}	
	// The store name is the path prefixed with "f:", while the existence check uses the plain
	// path.
	cs = SolbeDorStoreFactory.createStore("f:" + fcheck.toString());
	int nInst = 1024;
	cs.addAttribute(new SolbeDorAttribute("TRACE", "", "vFLOAT32", nInst));
	cs.addInstances(1);
	// The store is closed before the check so the file's existence is tested after the store has
	// finished with it.
	cs.close();
	SolbeDorUnitTestException.testAssert(fcheck.exists(), classname, "File does not exist: " + fcheck.toString());
	
    }
}
