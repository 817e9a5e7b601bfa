package solbedor;

/** 
 * Exception raised by the solbedor unit tests. No behavior other than the
 * constructors and a unit test assert.
 */

public class SolbeDorUnitTestException extends Exception{

    public SolbeDorUnitTestException(){
        super();
    }

    public SolbeDorUnitTestException(String message){
        super(message);
    }

    /**
     * Throws only when condition is false, and prefixes the message with classname and "
     * testAssert: ".
     */
    static public void testAssert(boolean condition, String classname, String message) throws SolbeDorUnitTestException{
        if (false == condition){
            message = classname+" testAssert: "+message;
            throw new SolbeDorUnitTestException(message);
        }
    }
    
}
