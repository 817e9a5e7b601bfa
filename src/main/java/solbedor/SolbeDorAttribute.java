package solbedor;

/**
 * A java layer for an attribute.
 */
public class SolbeDorAttribute {
	
	static { 
		// The native library must be loaded before any native method here runs, so it is loaded
		// when the class is initialized, which happens on first use.
		System.loadLibrary("G2"); 
	}
	/************************************************************************/
	/**
	 * for internal use only
	 * @param object solbedor id
	 */
	public void setup(long object){
		// Binds this wrapper to a native object that already exists, without creating one.
		// SolbeDorProject.createStore uses this to wrap the handle it gets back.
		this.ObjectID = object;
	}
	/**
	 * Handle of the native attribute. The no-argument constructor leaves it 0 until setup is
	 * called.
	 */
	public long ObjectID;
	
		
	/**
	 * Creates a new attribute.
	 */
	public SolbeDorAttribute(){}
	/**
	 * Creates a new attribute.
	 * @param name   The name of the attribute.
	 * @param className  The class name of the attribute. Not needed for some store types.
	 * @param dataTypeName   The data type name of the attribute.
	 * @param length     The length of each field.
	 */
	public SolbeDorAttribute(String name, String className, String dataTypeName, int length) {
		// The handle comes from the native factory, so every attribute built this way owns a new
		// native object.
		this.ObjectID = SolbeDorAttributeN (name, className, dataTypeName, length);
	}
	/**
	 * Called from constructors, so ObjectID is still 0 while it runs.
	 */
	public native long SolbeDorAttributeN(String name, String className, String dataTypeName, int length);
	/**
	 * Only the name, class name, data type name and field length are passed on. Data, sample rate
	 * and any resize of the source are not part of the new attribute.
	 */
	public SolbeDorAttribute(SolbeDorAttribute attribute) {
		this.ObjectID = SolbeDorAttributeN (
			attribute.getName(), 
			attribute.getClassName(), 
			attribute.getDataTypeName(), 
			attribute.getLength());
	}
	/** Returns the name of this attribute. */
	public native String getName();
	/** Returns the class name of this attribute. */
	public native String getClassName();
	/** Returns the data type of this attribute. */
	public native int getDataType();
	/** Returns the data type name of this attribute. */
	public native String getDataTypeName();
	/** Returns the length of each field. */
	public native int getLength();
	/** Returns true if the array is resizable. */
	public native boolean isVariableLength();
	
	/*
	 * Returns the length of each field for a given instance.
	 * @param instance The instance
	 * @return The length of each field
	 */
	public native int getLength(int instance);
	/** Returns the number of elements in the array. */
	public native int getNInstances();
	/** Returns the sample rate. */
	public native double getSampleRate();
	/** Sets the sample rate. */
	public native void setSampleRate(double sampleRate);
	/** Returns the start time of this attribute. */
	public native float getFirstTime();
	
	//Modifiers
	/**
	 * Resizes the array.
	 * @param length The number of fields to resize the array to.
	 */
	public native void resize(int length);
	/**
	 * Sets the attribute data from an int array.
	 * @param data The data to copy from.
	 * @param offset  The offset into the attribute.
	 * @param length The length of the data to copy.
	 */
	public native void setIntData(int[] data, int offset, int length);
	/**
	 * Sets the attribute data from a float array.
	 * @param data The data to copy from.
	 * @param offset  The offset into the attribute.
	 * @param length The length of the data to copy.
	 */
	public native void setFloatData(float[] data, int offset, int length);
	/**
	 * Sets the attribute data from a double array.
	 * @param data The data to copy from.
	 * @param offset  The offset into the attribute.
	 * @param length The length of the data to copy.
	 */
	public native void setDoubleData(double[] data, int offset, int length);
	
	//Accessors
	/**
	 * Returns the data  into an int array.
	 * @param length The length of the data to copy.
	 * @param offset  The offset into the attribute.
	 * @param data The array to copy into
	 * @return The number of items copied
	 */
	public native int getIntData(int offset, int length, int[] data);
	/**
	 * Returns the data  into a float array.
	 * @param length The length of the data to copy.
	 * @param offset  The offset into the attribute.
	 * @param data The array to copy into
	 * @return The number of items copied
	 */
	public native int getFloatData(int offset, int length, float[] data);
	/**
	 * Returns the data  into a double array.
	 * @param length The length of the data to copy.
	 * @param offset  The offset into the attribute.
	 * @param data The array to copy into
	 * @return The number of items copied
	 */
	public native int getDoubleData(int offset, int length, double[] data);

	///Direct Accessors
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native short getInt16(long instance);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @param index get the data for this index with the instance
	 * @return The data for the element
	 */
	public native short getInt16(long instance, int index);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native int getInt32(long instance);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @param index get the data for this index with the instance
	 * @return The data for the element
	 */
	public native int getInt32(long instance, int index);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native long getInt64(long instance);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @param index get the data for this index with the instance
	 * @return The data for the element
	 */
	public native long getInt64(long instance, int index);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native float getFloat32(long instance);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @param index get the data for this index with the instance
	 * @return The data for the element
	 */
	public native float getFloat32(long instance, int index);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native double getFloat64(long instance);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @param index get the data for this index with the instance
	 * @return The data for the element
	 */
	public native double getFloat64(long instance, int index);
	/**
	 * Return the data for an element of this attribute.
	 * @param instance return the data for this instance
	 * @return The data for the element
	 */
	public native String getString(long instance);
	
	
	/**
	 * Prints the contents of this attribute to stdout.
	 * @param instance  The instance to print.
	 */
	public native void dumpData(long instance);

	/**
	 * Deallocates memory associated with this attribute.
	 */
	public native void myCleanup();

	/**
	 * Releases whatever handle the wrapper holds, including one handed over through setup, so each
	 * handle should belong to only one wrapper. The collector calls this at most once, at a time
	 * it chooses.
	 */
	@Override
	protected void finalize(){
		myCleanup();
	}
	
}
