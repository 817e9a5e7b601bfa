package solbedor;

/**
 * This class implements an acquire project from CAPISTRANO.
 * <p>Generally a user will first open a project catalog using
 * the class SolbeDorProjectCatalog, then acquire a project from a
 * project catalog.  
 * <p>Project stores can be fetched, and created here as well.
 * <p>
 * Once a new store is created with a specified attribute list, then
 * elements can be added to the store, and read or deleted from the store.
 * <p>
 *
 **/
public class SolbeDorProject {

	static { 
		// Loaded on class initialization, before any native call on a project.
		System.loadLibrary("G2"); 
	}

	/**
	 * Handle of the native project object.
	 */
	public long ObjectID;               // SOLBEDOR object ID

	/**
	 * Creates a new SOLBEDOR store with a given
	 * name, class and attribute list and element number.
	 * @param storeName     The name of the store
	 * @param storeClass    The class or index of the store to return
	 * @param storeSubClass The kind of store (Numeric or String)
	 * @param attributes    An array of SolbeDorAttributes to set
	 * @return the SOLBEDOR id of the new store
	 */
	public native long createStoreN(String storeName, String storeClass, String storeSubClass, SolbeDorAttribute[] attributes);

	/**
	 * Creates a new SOLBEDOR store with a given
	 * name, class and attribute list and element number.
	 * @param storeName     The name of the store
	 * @param storeClass    The class or index of the store to return
	 * @param storeSubClass The kind of store (Numeric or String)
	 * @param attributes    An array of SolbeDorAttributes to set
	 * @return the new store
	 */
	public SolbeDorStore createStore(String storeName, String storeClass, String storeSubClass, SolbeDorAttribute[] attributes) {
		// The store wrapper is built empty, then bound to the handle the native create returns.
		SolbeDorStore newStore = new SolbeDorStore();
		long solbedorStore = this.createStoreN(storeName, storeClass, storeSubClass, attributes);
		newStore.setup(solbedorStore);
		return newStore;
	}


	/**
	 * Begins TANGO to provide
	 * a connection to the local project data base.
	 * @param projectName   The name of the project to open
	 */
	public native void open(String projectName);

	/**
	 * Fully qualifiedly open project.
	 */
	public native void openFull(String project, String host, String application, String options);

	/**
	 * Returns true if the project is currently open
	 * @return true if the project is open, false otherwise
	 */
	public native boolean isOpen();

	/**
	 * Closes the project.
	 */
	public native void close();

	/**
	 * Returns the list of strings for a project store set.
	 * @param storeClass     the store class of the list of stores wanted
	 * @param storeSubClass      the store sub class of the list of stores wanted
	 * @return Store strings
	 */
	public native  String[] getStores(String storeClass, String storeSubClass);

	/**
	 * Returns the list of strings for a project store set.
	 * @return Store strings for all classes, etc
	 */
	public String[] getStores() {
		// Empty class and subclass request the stores of all classes, as this overload documents.
		return getStores("", "");
	}

	/**
	 * Returns the name of this project.
	 * <p>Returns a String indicating 
	 * the name of this project object.
	 *
	 * @return String     Name of this project object
	 */
	public native String getName();

	/**
	 * Returns the full name of this project.
	 * <p>Returns a String indicating 
	 * the full name of this project object.
	 *
	 * @return String     Full name of this project object
	 */
	public native String getFullName();
	/**
	 * Each of these returns one part of a full store name that is passed in.
	 */
	public native String getProjectNameFromFullStoreName(String fullName);
	public native String getStoreNameFromFullStoreName(String fullName);
	public native String getServerNameFromFullStoreName(String fullName);
	public native String getHostNameFromFullStoreName(String fullName);
	public native String getProjectTypeFromFullStoreName(String fullName);
	public native String getStoreClassFromFullStoreName(String fullName);
	public native String getStoreSubClassFromFullStoreName(String fullName);
	/**
	 * "Destructor".
	 */
	protected native void finalize();

}
