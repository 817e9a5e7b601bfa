/*
 * Manual exercises of the store API against projects and stores opened by label or name strings,
 * printing what they read rather than comparing it. Each creating test follows one order: open a
 * project, create a store keyed on two int attributes, add instances, resize every attribute
 * buffer to the instance count, fill buffers with set calls, write them, then read back and print
 * the first samples. The read-only tests list each attribute's name, instance count, length and
 * type before dumping values. Only run is public, and it calls testGeoStoreCreate alone. The two
 * static helpers list a named store's attributes, and one of them fails through
 * SolbeDorUnitTestException.testAssert when no attribute is called TRACE.
 */
package solbedor;

public class SolbeDorStoreUnitTest {
    

    /**
     * Prefix that testAssert puts at the start of every failure message raised by this class.
     */
    public static String classname = "SolbeDorStoreUnitTest";

    /**
     * Creates a store in a project opened with four strings, writes CMP values and reads them back
     * twice, then fills a float trace attribute in memory and reads it back from the attribute
     * buffer itself.
     */
    private void testCreateStore()
    {
	SolbeDorProject project = new SolbeDorProject();
	project.openFull("Tango","","host900.example","tusertest");
        // Every later step needs an open project, so nothing runs, and nothing is printed, when
        // the open fails.
        if (project.isOpen()) {
            SolbeDorAttribute aCMP    = new SolbeDorAttribute("CMP",   "CMPTYPE",   "vINT32", 1);
            SolbeDorAttribute aOFFSET = new SolbeDorAttribute("OFFSET","OFFTYPE",   "vINT32", 1);
            SolbeDorAttribute aTEST   = new SolbeDorAttribute("TEST",  "",          "vINT32", 1);
            int traceLen = 1024;
            SolbeDorAttribute aTRACE  = new SolbeDorAttribute("trace",  "",         "vFLOAT32", traceLen);
            // CMP and OFFSET are handed to createStore as the key list, while TEST is added
            // afterwards through addAttribute.
            SolbeDorAttribute keylist[] = {aCMP, aOFFSET};
            SolbeDorStore testSet = project.createStore("jcapitest","seismic", "time",keylist);
            aCMP.dumpData(0);
            testSet.addAttribute(aTEST);
            int instances = 100;
            // Each attribute buffer is resized to the same 100 instances added to the store, so
            // the ranges 1..instances used below match on both sides.
            testSet.addInstances(instances);
            aCMP.resize(instances);
            aOFFSET.resize(instances);
            aTEST.resize(instances);
                
            aTRACE.resize(instances);
            int icmp[] = new int [instances];
            int ttest[] = new int [instances];
            int traces[] = new int [instances];

            // CMP values are the odd numbers 1+2*i: 1, 3, 5, up to 199 for i = 99.
            for (int i = 0; i < instances; i++) {
                icmp[i] = 1+ (2*i);
            }
            // Instance ranges run from 1 to instances, and the same range is used for setIntData,
            // write and read.
            aCMP.setIntData(icmp, 1, instances);
            testSet.write(aCMP, 1, instances);
            System.out.println("-----------------------------------");
            testSet.read(aCMP, 1, instances);
            aCMP.getIntData(1, instances, traces);                        
            // aTT is built from aCMP, sized to the instance count aCMP reports and filled by a
            // second read, so its printout can be set against the values aCMP holds.
            SolbeDorAttribute aTT = new SolbeDorAttribute(aCMP);
            int npval = aCMP.getNInstances();
            aTT.resize(npval);
            testSet.read(aTT, 1,npval);
            int traces2[] = new int [npval];
            aTT.getIntData(1, npval, traces2);            
            System.out.print("read ");   
            for (int i = 0; i < npval; i++) {
                System.out.print("[" + i + "]=" + traces2[i] + " ");
            }
            System.out.println("");   

            if (true)
                {
                System.out.println("trace");
                // One trace buffer of traceLen floats is refilled for each instance before being
                // handed to setFloatData.
                float ss[] = new float [traceLen];
                for (int ii = 0; ii < instances; ii++) {
                    for (int jj = 0; jj < traceLen; jj++) {
                        // Sample jj of instance ii is ii*10000+jj, so instance 2 holds 20000,
                        // 20001 and so on, and every value shows both indices.
                        ss[jj] = ii * 10000 + jj;
                    }
                    // Sample 0 is overwritten with the 1-based instance number, ii+1, so the first
                    // printed value of each trace names its instance.
                    ss[0] = ii + 1;
                    aTRACE.setFloatData(ss, ii+1, ii+2);
                }                 
                                
                for (int jj = 0; jj < instances; jj++) {
                    System.out.print("[" + jj + "] ");
                    // Room for three traces; the prints below read them at offsets 0, traceLen and
                    // 2*traceLen.
                    float rr[] = new float [3*traceLen];
                    // The first 32 slots are preset to 100 down to 69, so if getFloatData leaves
                    // the first trace untouched these values show up in the printout.
                    for (int ii = 0; ii < 32; ii++) {
                        rr[ii] = 100 - ii;
                    }
                    // Only every third instance is read, jj = 0, 3, 6 up to 99, giving 34 reads of
                    // a three-instance range each.
                    if (jj % 3 == 0) {
                        aTRACE.getFloatData(1+jj, 3+jj, rr);
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[ii] + " ");
                        }
                        System.out.println("");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[traceLen+ii] + " ");
                        }
                        System.out.println("");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[2*traceLen+ii] + " ");
                        }
                        System.out.println("");
                    }
                }
                // Holds every trace back to back: 1024 * 100 = 102400 floats, with instance jj
                // starting at jj*traceLen.
                float rr[] = new float [traceLen * instances];
                // The dump runs only when getFloatData returns a positive value.
                if (aTRACE.getFloatData(1, instances, rr) > 0){
                    for (int jj = 0; jj < instances; jj++) {
                        System.out.print("[" + jj + "] ");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[jj*traceLen + ii] + " ");
                        }
                    System.out.println("");
                    }
                }
            }   
            testSet.close();
        }
    }
    
    private void testJamie() {
        SolbeDorStore jamie = new SolbeDorStore();

        // Opens an existing store straight from one combined label, with no project object, prints
        // its name and instance count, then ends the whole JVM with status 0.
        jamie.open("g:crawley_emb::1006400:001m,kuser","");
    
        System.out.println("The store "+jamie.getName()+" contains "+jamie.getNInstances()+" instances!\n");
        System.exit(0);
    }

    private void testGeoStore() {
        SolbeDorStore testSetTT = new SolbeDorStore();
        // The open succeeds or fails silently; isOpen below is the only check.
        testSetTT.open("GeoCluster:crawley:host020.example:1006400:seis,tuserjcapitest,101,any","");
        if (testSetTT.isOpen()) 
            {
                System.out.println("Opened " + testSetTT.getName() + " class=\"" + testSetTT.getClassName() + "\" subclass=\"" + testSetTT.getSubClass() + "\"");         
        
            // use to build a list arrays of attributes and nInstances etc
            SolbeDorAttribute val[] = testSetTT.getAttributeList();
        
            for (int i=0; i<val.length; i++) {
                System.out.println("Attrib " + val[i].getName() + " nIns=" + val[i].getNInstances() + " length=" + val[i].getLength() + " " + val[i].getDataTypeName());
            }
            // The store's instance count is a long, narrowed to int for the buffer size on the
            // next lines.
            long iins = testSetTT.getNInstances(); 
            System.out.println("Store nInstances=" + iins);
        int icmp[] = new int [(int)iins];
        float rr[] = new float [24];
        float ss[] = new float [24];
        for (int i=0;i<val.length;i++) {
            // Each attribute is read over every instance, 1..iins, before its values are printed.
            testSetTT.read(val[i], 1, iins);
            System.out.println("Attrib " + val[i].getName() + " nIns=" + val[i].getNInstances() + " length=" + val[i].getLength() + " variable="  + val[i].isVariableLength());
            if (val[i].getDataTypeName().equals("vINT32")) {
                System.out.print("vINT32 (" + iins + ") ");
                for (int j=1; j<=iins; j++) {
                    int jk = val[i].getLength();
                    // A negative length is reported and replaced by 14, so the loop below still
                    // prints 14 values for that attribute.
                    if (jk < 0) {
                        System.out.print(" eek length is " + jk + " ");
                        jk = 14;
                    }
                    // A single instance, j..j, is fetched into the start of icmp, so only the
                    // first jk slots hold this instance's values.
                    val[i].getIntData(j, j, icmp);
                    // Single-value attributes print on one line, while multi-value ones get an
                    // index prefix and a line of their own.
                    if (jk > 1) {
                        System.out.print("[" + j + "] ");
                    }
                    for (int k=0; k<jk; k++) {
                        System.out.print(icmp[k] + " ");
                    }
                    if (jk > 1) {
                        System.out.println("");
                    }
                }
                System.out.println("");
            }
            else if (val[i].getDataTypeName().equals("vFLOAT32")) {
            }
        }
        testSetTT.close();
            }
    }

    private void testGeoStoreCreate() 
    {	
	SolbeDorProject tp = new SolbeDorProject();
	// The project is opened from one label string rather than the four parts openFull takes.
	tp.open("GeoCluster:crawley::1006400");
        if (tp.isOpen()) {
            SolbeDorAttribute aCMP    = new SolbeDorAttribute("CDP_NBOLD", "",   "vINT32", 1);
            SolbeDorAttribute aOFFSET = new SolbeDorAttribute("TR_FTIME", "",   "vINT32", 1);
            SolbeDorAttribute aTEST   = new SolbeDorAttribute("OFF_MAX", "",    "vINT32", 1);
            int traceLen = 1024;
            SolbeDorAttribute aTRACE  = new SolbeDorAttribute("trace",  "",   "vFLOAT32", traceLen);
            // The store is created with CDP_NBOLD and TR_FTIME as keys, and its name string is
            // passed unchanged to createStore.
            SolbeDorAttribute keylist[] = {aCMP, aOFFSET};
            System.out.println("SolbeDorStore testSet = tp.createStore(\"SEIS,test,tuserjcapib,any\", \"seismic\", \"time\", keylist);");
            SolbeDorStore testSet = tp.createStore("SEIS,test,tuserjcapib,any", "seismic","time", keylist);
            
            System.out.println("created ");
            // The attribute names the new store already holds are listed, and an empty list is
            // reported by name.
            String name[] = testSet.getAttributeNameList();
            for (int i = 0; i < name.length; i++) {
                System.out.println("has attr " + name[i]);
            }
            if (name.length == 0) {
                System.out.println("No attributes in store" + testSet.getName());
            }
            // Each attribute is added only when the store lacks one of that name, so attributes
            // that came with the store, such as the keys, are not added a second time.
            if (testSet.hasAttribute(aCMP.getName()) == false) {
                testSet.addAttribute(aCMP);
            }
            if (testSet.hasAttribute(aOFFSET.getName()) == false) {
                testSet.addAttribute(aOFFSET);
            }
            if (testSet.hasAttribute(aTEST.getName()) == false) {
                testSet.addAttribute(aTEST);
            }
            if (testSet.hasAttribute(aTRACE.getName()) == false) {
                testSet.addAttribute(aTRACE);
            }
            int instances = 100;
            // The 100 instances are added to the store before any buffer is resized or written.
            testSet.addInstances(instances);
            aCMP.resize(instances);
            aOFFSET.resize(instances);
            aTEST.resize(instances);
                
            aTRACE.resize(instances);
            int icmp[] = new int [instances];
            int ttest[] = new int [instances];
            int traces[] = new int [instances];

            if (true) {
                for (int i = 0; i < instances; i++) {
                    icmp[i] = 1+ (2*i);
                    ttest[i] = i;
                    traces[i] = 4;
                }
                
                
                // The same odd-number array, 1, 3, ..., 199, is written to CMP, OFFSET and TEST
                // alike, so all three read back identical values.
                aCMP.setIntData(icmp, 1, instances);
            
                System.out.println("      testSet.write(aCMP, 1, instances);");
                testSet.write(aCMP, 1, instances);
                aOFFSET.setIntData(icmp, 1, instances);
                testSet.write(aOFFSET, 1, instances);
                aTEST.setIntData(icmp, 1, instances);
                testSet.write(aTEST, 1, instances);
            }
            System.out.println("");
            if (true)
                {
                System.out.println("trace");
                float ss[] = new float [traceLen];
                for (int ii = 0; ii < instances; ii++) {
                    for (int jj = 0; jj < traceLen; jj++) {
                        ss[jj] = ii * 10000 + jj;
                    }
                    ss[0] = ii + 1;
                    aTRACE.setFloatData(ss, ii+1, ii+2);
                }
                // The trace attribute is written to the store once, after all 100 traces have been
                // set into its buffer.
                testSet.write(aTRACE, 1, instances);
                // The store is closed after writing and then reopened, so the reads that follow
                // come from the reopened store and not from the same session.
                testSet.close();
                System.out.println(" ++++++++++++++++++++++++++++++++++++++++++++++++++++++++ ");
                // The reopen label is the project label with the store name appended after a
                // colon, matching the strings given to tp.open and createStore.
                testSet.open("GeoCluster:crawley::1006400:SEIS,test,tuserjcapib,any","");
                if (testSet.isOpen())
                    {
                        System.out.println("opened for read ");
                        // Reading replaces the trace buffer contents for instances 1..100 with
                        // what the store returns, and the prints below show those values.
                        testSet.read(aTRACE, 1, instances);
                    
                        for (int jj = 0; jj < instances; jj++) {
                            System.out.print("[" + jj + "] ");
                            float rr[] = new float [3*traceLen];
                            for (int ii = 0; ii < 32; ii++) {
                                rr[ii] = 100 - ii;
                            }
                            if (jj % 3 == 0) {
                                aTRACE.getFloatData(1+jj, 3+jj, rr);
                                for (int ii = 0; ii < 32; ii++) {
                                    System.out.print(rr[ii] + " ");
                                }
                                System.out.println("");
                                for (int ii = 0; ii < 32; ii++) {
                                    System.out.print(rr[traceLen+ii] + " ");
                                }
                                System.out.println("");
                                for (int ii = 0; ii < 32; ii++) {
                                    System.out.print(rr[2*traceLen+ii] + " ");
                                }
                                System.out.println("");
                            }
                        }
                        float rr[] = new float [traceLen * instances];
                        if (aTRACE.getFloatData(1, instances, rr) > 0){
                            for (int jj = 0; jj < instances; jj++) {
                                System.out.print("[" + jj + "] ");
                                for (int ii = 0; ii < 32; ii++) {
                                    System.out.print(rr[jj*traceLen + ii] + " ");
                                }
                                System.out.println("");
                            }
                        }
                        System.out.println("-----------------------------------");
                        // CMP is read back from the reopened store, and aTT, built from it, is
                        // read a second time and printed.
                        testSet.read(aCMP, 1, instances);
                        aCMP.getIntData(1, instances, traces);                        
                        SolbeDorAttribute aTT = new SolbeDorAttribute(aCMP);
                        int npval = aCMP.getNInstances();
                        aTT.resize(npval);
                        testSet.read(aTT, 1,npval);
                        int traces2[] = new int [npval];
                        aTT.getIntData(1, npval, traces2);            
                        System.out.print("read ");   
                        for (int i = 0; i < npval; i++) {
                            System.out.print("[" + i + "]=" + traces2[i] + " ");
                        }
                        
                    }
            }   
            testSet.close();
        }
    }
    
    private void testTangoStore()
    {
        SolbeDorStore testSetT = new SolbeDorStore();
        // The store is reached with update, not open, and its TRACE values are written back at the
        // end.
        testSetT.update("t::host900.example:tusertest:test1024_4096","");
        if (testSetT.isOpen()) 
            {
                System.out.println("Opened " + testSetT.getName());
        
                // use to build a list arrays of attributes and nInstances etc
                SolbeDorAttribute val[] = testSetT.getAttributeList();
        
                for (int i=0; i<val.length; i++) {
                    System.out.println("Attrib " + val[i].getName() + " nIns=" + val[i].getNInstances() + " length=" + val[i].getLength());
                }
                long iins = testSetT.getNInstances(); 
                // Buffer for a whole int attribute; getIntData below fills instances 1..iins into
                // it at once.
                int icmp[] = new int [(int)iins];
                float rr[] = new float [24];
                float ss[] = new float [24];
                // Index of the last attribute named TRACE; it stays 0 when no attribute has that
                // name, so attribute 0 is the one written at the end.
                int traceidx = 0;
                for (int i=0;i<val.length;i++) {
                    // Every attribute is loaded over all instances before its type decides how it
                    // is printed.
                    testSetT.read(val[i], 1, iins);
                    System.out.println("Attrib " + val[i].getName() + " nIns=" + val[i].getNInstances() + " length=" + val[i].getLength());
                    if (val[i].getDataTypeName().equals("vINT32")) {
                        // Int attributes are printed as one flat list of iins values, one value
                        // per instance.
                        val[i].getIntData(1, (int)iins, icmp);
                        for (int j=0; j<iins; j++) {
                            System.out.print(icmp[j] + " ");
                        }
                        System.out.println("");
                    }
                    else if (val[i].getDataTypeName().equals("vFLOAT32")) {
                        // At least 24 floats, so the 24-sample reversal below stays inside rr even
                        // when the attribute is shorter than 24.
                        rr = new float [Math.max(24, val[i].getLength())];
                        for (int j=1; j<=iins; j++) {
                            val[i].getFloatData(j, j, rr);
                            System.out.print("[" + j + "] ");
                            for (int k=0; k<val[i].getLength(); k++) {
                                System.out.print(rr[k] + " ");
                            }
                            if (val[i].getLength() > 1) {
                                System.out.println("");
                            }
                            if (val[i].getName().equals("TRACE")) {
                                traceidx = i;
                                // reverse the first 24 samples of this trace
                                for (int k=0;k<24;k++) {
                                    // The first 24 samples are mirrored into ss, so rr[0] goes to
                                    // ss[23] and rr[23] to ss[0].
                                    ss[23-k] = rr[k];
                                }
                                // The mirrored samples are stored back into instance j of the
                                // in-memory TRACE buffer; nothing reaches the store until the
                                // write after the loop.
                                val[i].setFloatData(ss, j, j+1);
                            }
                        }
                        System.out.println("");
                    }
                }
                // All instances of the chosen attribute are written back in one call, 1..iins.
                testSetT.write(val[traceidx],1,iins);
        
                testSetT.close();
            }
    }
    
    private void testInMemoryStore() {
        SolbeDorProject myProject = new SolbeDorProject();
        // The project is opened with empty second and third parts, and the test continues without
        // checking isOpen.
        myProject.openFull("unitTest", "", "", "SolbeDorStoreUnitTest");
        SolbeDorAttribute aCMP    = new SolbeDorAttribute("CMP",   "CMPTYPE",   "vINT32", 1);
        SolbeDorAttribute aOFFSET = new SolbeDorAttribute("OFFSET","OFFTYPE",   "vINT32", 1);
        SolbeDorAttribute aTEST   = new SolbeDorAttribute("TEST",  "",          "vINT32", 1);
        int traceLen = 1024;
        SolbeDorAttribute aTRACE  = new SolbeDorAttribute("trace",  "",         "vFLOAT32", traceLen);
        SolbeDorAttribute keylist[] = {aCMP, aOFFSET};
        // The same create, add and resize order as testCreateStore, under another project and
        // store name.
        SolbeDorStore testSet = myProject.createStore("newstorename","seismic","time",keylist);
        aCMP.dumpData(0);
        testSet.addAttribute(aTEST);
        int instances = 100;
        testSet.addInstances(instances);
        aCMP.resize(instances);
        aOFFSET.resize(instances);
        aTEST.resize(instances);
                
        aTRACE.resize(instances);
        int icmp[] = new int [instances];
        int ttest[] = new int [instances];
        int traces[] = new int [instances];

        for (int i = 0; i < instances; i++) {
            icmp[i] = 1+ (2*i);
        }
        aCMP.setIntData(icmp, 1, instances);
        // CMP is written before the read just below, so aTT shows the odd-number values 1 to 199
        // for the 100 instances.
        testSet.write(aCMP, 1, instances);

        if (true)
            {
                // The trace section repeats testCreateStore's pattern: fill 100 traces with
                // encoded values, read every third group of three, then dump all traces from the
                // buffer.
                SolbeDorAttribute aTT = new SolbeDorAttribute(aCMP);
                int npval = aCMP.getNInstances();
                aTT.resize(npval);
                testSet.read(aTT, 1,npval);
                int traces2[] = new int [npval];
                aTT.getIntData(1, npval, traces2);            
                System.out.print("read ");   
                for (int i = 0; i < npval; i++) {
                    System.out.print("[" + i + "]=" + traces2[i] + " ");
                }
                System.out.println("");   
                System.out.println("trace");
                float ss[] = new float [traceLen];
                for (int ii = 0; ii < instances; ii++) {
                    for (int jj = 0; jj < traceLen; jj++) {
                        ss[jj] = ii * 10000 + jj;
                    }
                    ss[0] = ii + 1;
                    aTRACE.setFloatData(ss, ii+1, ii+2);
                }                 
                                
                for (int jj = 0; jj < instances; jj++) {
                    System.out.print("[" + jj + "] ");
                    float rr[] = new float [3*traceLen];
                    for (int ii = 0; ii < 32; ii++) {
                        rr[ii] = 100 - ii;
                    }
                    if (jj % 3 == 0) {
                        aTRACE.getFloatData(1+jj, 3+jj, rr);
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[ii] + " ");
                        }
                        System.out.println("");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[traceLen+ii] + " ");
                        }
                        System.out.println("");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[2*traceLen+ii] + " ");
                        }
                        System.out.println("");
                    }
                }
                float rr[] = new float [traceLen * instances];
                if (aTRACE.getFloatData(1, instances, rr) > 0){
                    for (int jj = 0; jj < instances; jj++) {
                        System.out.print("[" + jj + "] ");
                        for (int ii = 0; ii < 32; ii++) {
                            System.out.print(rr[jj*traceLen + ii] + " ");
                        }
                    System.out.println("");
                    }
                }
            }   
        testSet.close();
    }
    
    /**
     * The public entry point; it runs testGeoStoreCreate and no other test.
     */
    public void run() throws SolbeDorUnitTestException {
        testGeoStoreCreate();
    }

    /**
     * Opens the project by label, then the store by the project's full name, a colon and
     * storeName, and fails unless some attribute is named exactly TRACE.
     */
    static private void checkAttributesInTangoStore(String label, String storeName) throws SolbeDorUnitTestException {
        SolbeDorProject myUT = new SolbeDorProject();
        myUT.open(label);

        SolbeDorStore tangoStore= new SolbeDorStore();
        // The store label is built from the project's full name, not from the label the caller
        // passed.
        tangoStore.open(myUT.getFullName()+":"+storeName,"");

        System.out.println("The store "+myUT.getFullName()+":"+tangoStore.getName()+" contains "+tangoStore.getNInstances()+" instances!\n");

        SolbeDorAttribute[] attrList = tangoStore.getAttributeList();
        boolean hasTrace = false;
        for (int i=0; i<attrList.length;i++){
            System.out.println("Attribute "+attrList[i].getName()+" "+attrList[i].getLength()+" "+attrList[i].getDataTypeName()+" "+attrList[i].getClassName());
            // The name match is exact and case-sensitive, so an attribute called trace does not
            // count.
            if (attrList[i].getName().equals("TRACE"))
                hasTrace = true;
        }
        // The store is closed before the assertion, so it is closed whether or not the check
        // fails.
        tangoStore.close();
        // On failure the message becomes classname, then " testAssert: ", then this text, carried
        // by a SolbeDorUnitTestException.
        SolbeDorUnitTestException.testAssert(hasTrace, classname, " Unable to find trace in Tango store");
    }

    /**
     * Same opening and listing as checkAttributesInTangoStore, with no check on which attributes
     * appear.
     */
    static private void listAttributesInStore(String label, String storeName) {
        SolbeDorProject myUT = new SolbeDorProject();
        myUT.open(label);

        SolbeDorStore tangoStore= new SolbeDorStore();
        // The store is addressed as project full name, a colon, then storeName, and only its name,
        // instance count and attributes are printed before it is closed.
        tangoStore.open(myUT.getFullName()+":"+storeName,"");

        System.out.println("The store "+myUT.getFullName()+":"+tangoStore.getName()+" contains "+tangoStore.getNInstances()+" instances!\n");

        SolbeDorAttribute[] attrList = tangoStore.getAttributeList();
        for (int i=0; i<attrList.length;i++)
            System.out.println("Attribute "+attrList[i].getName()+" "+attrList[i].getLength()+" "+attrList[i].getDataTypeName()+" "+attrList[i].getClassName());
        tangoStore.close();
    }
   
}
