package solbedor;

/**
 *
 * This class implements a test the Capistrano binder
 * <PRE>
 * <CODE>
 * SolbeDorSelectUnitTest test = new SolbeDorSelectUnitTest();
 * test.run();
 * String testname = test.className;
 * System.out.println(testname + " .. Success");
 * //Some tests will produce errors such as:
 * Exception in thread "main" java.lang.Error: SolbeDorSelectUnitTest.testGetStore
 * 
 * </CODE>
 * </PRE>
 */
public class SolbeDorSelectUnitTest {

	public static String className = "SolbeDorSelectUnitTest";
	
    /**
     * Runs unit tests.
     */
    public void run() throws SolbeDorUnitTestException {
    	testCount();
    }
	  /**
     * Tests counting.
     */
    private void testCount() throws SolbeDorUnitTestException {
        SolbeDorStore store = new SolbeDorStore();
        // A count query gives one result instance, which the next check relies on.
        String select = "select count(*) from 'f:/ts1/data/ed?.cst'";
        store.query(select);
        SolbeDorUnitTestException.testAssert((store.getNInstances() == 1),className, " Statement did not produce the correct count: " + select);
        SolbeDorAttribute[] atts = store.getAttributeList();
        store.read(atts[0],1,1);
        // The expected count is tied to the files the pattern matches right now.
        SolbeDorUnitTestException.testAssert((atts[0].getInt64(1) == 106615),className, " Statement did not produce the correct count: " + select + " - " + atts[0].getInt64(1));
    }
}
