package solbedor;

/**
 * This class is used to get a list of projects in the Capistrano project catalog.
 * <p>
 * A typical Capistrano query would go as follows::
 * <pre>
 *   {@code
 *   String[] projectList = SolbeDorProjectCatalog.getProjects(...);
 *   }
 * </pre>
 *
 * @see         SolbeDorProject
 */
public class SolbeDorProjectCatalog {

	static { 
		// Loaded when the class is initialized, so the static natives and main can call into it.
		System.loadLibrary("G2"); 
	}
	
	/**
	 * Get the list of projects that match the search criteria.
	 * 
	 * @param application - search for projects of this application type.
	 * @param authority   - search for projects of this authority type.
	 * @param sequence    - search for projects of this sequence type.
	 * @return the matching project names
	 */
	public native static String[] getProjects(String application, String authority, String sequence);

	/**
	 * Find the geo host(s)
	 * 
	 * @return the geo host names
	 */
	public native static String[] findGeoHosts();

	/**
	 * Find the geo host for a project
	 * 
	 * @param project the project name
	 * @return the geo host name
	 */
	static public native String findGeoHost(String project);

	/**
	 * Find all of the Loggers currently active and return a list of the log server names
	 * @param loggerHost the host to ask
	 * @return String[] of logging server host names
	 * */
	static public native String[] findLoggers(String loggerHost);

	
	  /********************************************************/
    /** Lists the active loggers.
      */
    /********************************************************/
    public static void main( String [] args ) {

        // Index of the only optional argument. Without it, an empty host is passed to findLoggers.
        int i = 0;
        String logHost = "";
        if (args.length > i) {
            logHost=args[i];
        }
        // Each logger name is printed with a "=== " prefix. An empty list prints nothing.
        String[] loggers = SolbeDorProjectCatalog.findLoggers(logHost);
        for (int l=0; l<loggers.length; l++) {
            System.out.println("=== "+loggers[l]);
        }
    }
}
