package solbedor;

/**
 *
 * This class implements a test the Capistrano binder
 * <PRE>
 * <CODE>
 * SolbeDorProjectUnitTest test = new SolbeDorProjectUnitTest();
 * test.run();
 * String testname = test.classname;
 * System.out.println(testname + " .. Success");
 * //Some tests will produce errors such as:
 * Exception in thread "main" java.lang.Error: SolbeDorProjectUnitTest.testGetStore
 * 
 * </CODE>
 * </PRE>
 */
public class SolbeDorProjectUnitTest {

	static public String classname = "SolbeDorProjectUnitTest";
	
    /**
     * Runs unit tests.
     */
    public void run() throws SolbeDorUnitTestException {
    	// The checks below expect getName to return the part after the last colon, and getFullName
    	// to return this string unchanged.
    	String projectname  = "Tango::host-a.example:demotest";
    	SolbeDorProject  testProject   = new SolbeDorProject();
		
		//Test to make sure one can get to the project
    	testProject.open(projectname);
    	SolbeDorUnitTestException.testAssert(testProject.isOpen(), classname, "testOpen for " + projectname);
    	
    	SolbeDorUnitTestException.testAssert(testProject.getName().equals("demotest"), classname, "getName " + testProject.getName() + " demotest");
    	
    	SolbeDorUnitTestException.testAssert( testProject.getFullName().equals(projectname), classname, "getFullName " + testProject.getFullName() + " " + projectname);
    	
    	SolbeDorUnitTestException.testAssert( testProject.getStores().length > 0, classname, "getStores returns nothing" );
    	
    	{
    		//Test to make sure we can get the project catalog
    		String[] projects;
    		
    		projects = SolbeDorProjectCatalog.getProjects("Tango", "", "host-b.example");
    		int found =0;
    		
    		for (int i=0; i<projects.length; i++){
    			// matches must cover the whole string, so this accepts any name ending in
    			// demotest, with or without a prefix.
    			if (projects[i].matches(".*demotest$")) {
    				found++;
    			}
    		}
    		SolbeDorUnitTestException.testAssert( (found > 0), classname, " SolbeDorProjectCatalog.getProjects no demotest found");
    	}
    	
    	// A failed assertion throws before this line, so the project is closed only when every
    	// check passes.
    	testProject.close();
    }
}
