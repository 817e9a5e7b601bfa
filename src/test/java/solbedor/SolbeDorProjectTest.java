/*
 * Tests SolbeDorProject, the full-name parsers and SolbeDorProjectCatalog against projects laid
 * out under G2_HOME/projects. fixtures builds a Tango project directory, a GeoCluster project
 * directory for the geo-host lookups, and a loggers file whose comment, blank line and padding the
 * catalog must skip. Projects opened with the short type t are reported as Tango. unitTest
 * projects are kept in memory, so no directory is created for them.
 */
package solbedor;

import static org.junit.jupiter.api.Assertions.*;

import com.alralor.g2.ccapi;
import java.io.*;
import java.nio.file.*;
import java.util.Arrays;
import org.junit.jupiter.api.*;

class SolbeDorProjectTest {
	static final Path HOME = Paths.get(System.getenv("G2_HOME"));
	/**
	 * FULL is the name the project reports when it is opened with the short t:: form.
	 */
	static final String H = "sdproj-host.example", FULL = "Tango::" + H + ":sdprojA";

	@BeforeAll
	static void fixtures() throws Exception {
		// Removing the project first keeps the store lists limited to the stores this run creates.
		SolbeDorFS.rm(SolbeDorFS.DELETETYPE_RECURSIVEDIRECTORY, HOME.resolve("projects/" + FULL).toString());
		Files.createDirectories(HOME.resolve("projects/" + FULL));
		Files.createDirectories(HOME.resolve("projects/GeoCluster:srv:sdgeo-host.example:sdgeoP"));
		Files.createDirectories(HOME.resolve("hosts/sdproj-log.example"));
		Files.writeString(HOME.resolve("hosts/sdproj-log.example/loggers"), "# active\n  la \n\nlb\n");
	}

	@Test
	void project() throws Exception {
		SolbeDorProject p = new SolbeDorProject();
		p.open("t::" + H + ":sdprojA");
		assertTrue(p.isOpen());
		assertEquals("sdprojA", p.getName());
		assertEquals(FULL, p.getFullName());
		SolbeDorAttribute k = new SolbeDorAttribute("K", "", "vINT32", 1);
		SolbeDorStore s = p.createStore("s1", "cls", "sub", new SolbeDorAttribute[] { k });
		assertTrue(s.isOpen());
		assertEquals("s1", s.getName());
		assertEquals("cls", s.getClassName());
		assertArrayEquals(new String[] { "K" }, s.getKeyNameList());
		p.createStore("s2", "other", "", new SolbeDorAttribute[0]).close();
		assertArrayEquals(new String[] { "s1", "s2" }, p.getStores());
		// An empty class or subclass filter matches any value.
		assertArrayEquals(new String[] { "s1" }, p.getStores("cls", ""));
		assertArrayEquals(new String[] { "s1" }, p.getStores("", "sub"));
		p.close();
		assertFalse(p.isOpen());
		// The store stays usable after its project closes. The 2 instances added afterwards are
		// seen when the store is reopened by its full name.
		s.addInstances(2);
		s.close();
		assertEquals(2, SolbeDorStoreFactory.openStore(FULL + ":s1").getNInstances());
		p.openFull("tango", "", H, "sdprojA");
		assertTrue(p.isOpen());
		// Opening a missing project leaves the object closed. createStore on it returns an
		// unopened store whose last status is 9.
		p.open("t::" + H + ":none");
		assertFalse(p.isOpen());
		SolbeDorStore x = p.createStore("s3", "", "", new SolbeDorAttribute[0]);
		assertFalse(x.isOpen());
		assertEquals(9, ccapi.getLastStatus(x.ObjectID));
		// finalize is called directly here, and it clears ObjectID.
		p.finalize();
		assertEquals(0, p.ObjectID);
	}

	@Test
	void fullStoreNameParsers() {
		SolbeDorProject p = new SolbeDorProject();
		String n = "t::host900.example:tusertest:test1024_4096:C:S";
		assertEquals("Tango", p.getProjectTypeFromFullStoreName(n));
		// The empty field between the two colons is the server name.
		assertEquals("", p.getServerNameFromFullStoreName(n));
		assertEquals("host900.example", p.getHostNameFromFullStoreName(n));
		assertEquals("tusertest", p.getProjectNameFromFullStoreName(n));
		assertEquals("test1024_4096", p.getStoreNameFromFullStoreName(n));
		assertEquals("C", p.getStoreClassFromFullStoreName(n));
		assertEquals("S", p.getStoreSubClassFromFullStoreName(n));
		// A name with too few fields yields an empty class. For an f: name, the store name is the
		// whole path after the prefix.
		assertEquals("", p.getStoreClassFromFullStoreName("g:a:b:c:d"));
		assertEquals("f", p.getProjectTypeFromFullStoreName("f:x/y.cst"));
		assertEquals("x/y.cst", p.getStoreNameFromFullStoreName("f:x/y.cst"));
	}

	@Test
	void unitTestProjectInMemory() {
		SolbeDorProject p = new SolbeDorProject();
		p.open("UnitTest::sdmem.example:sdprojU");
		assertTrue(p.isOpen());
		// The type is reported as unitTest however it was spelled on open.
		assertEquals("unitTest::sdmem.example:sdprojU", p.getFullName());
		SolbeDorStore s = p.createStore("m1", "", "", new SolbeDorAttribute[0]);
		s.addAttribute(new SolbeDorAttribute("A", "", "vINT16", 1));
		s.addInstances(3);
		s.close();
		// No project directory is made for this in-memory type, yet the store is listed and
		// reopens with its 3 instances.
		assertFalse(Files.exists(HOME.resolve("projects/unitTest::sdmem.example:sdprojU")));
		assertArrayEquals(new String[] { "m1" }, p.getStores());
		assertEquals(3, SolbeDorStoreFactory.openStore("unittest::sdmem.example:sdprojU:m1").getNInstances());
		assertArrayEquals(new String[] { "unitTest::sdmem.example:sdprojU" },
				SolbeDorProjectCatalog.getProjects("unittest", "", "sdmem.example"));
	}

	@Test
	void catalog() {
		assertArrayEquals(new String[] { FULL }, SolbeDorProjectCatalog.getProjects("t", "", H));
		assertTrue(Arrays.asList(SolbeDorProjectCatalog.getProjects("", "", "")).contains(FULL));
		// Filtering by the GeoCluster type on the Tango host finds nothing.
		assertEquals(0, SolbeDorProjectCatalog.getProjects("GeoCluster", "", H).length);
		assertTrue(Arrays.asList(SolbeDorProjectCatalog.findGeoHosts()).contains("sdgeo-host.example"));
		// findGeoHost accepts either the bare project name or the full GeoCluster name. It returns
		// an empty string for a project that is not GeoCluster.
		assertEquals("sdgeo-host.example", SolbeDorProjectCatalog.findGeoHost("sdgeoP"));
		assertEquals("sdgeo-host.example", SolbeDorProjectCatalog.findGeoHost("GeoCluster:srv:sdgeo-host.example:sdgeoP"));
		assertEquals("", SolbeDorProjectCatalog.findGeoHost("sdprojA"));
		// Entries from the loggers file are trimmed, and comment and blank lines are dropped.
		assertArrayEquals(new String[] { "la", "lb" }, SolbeDorProjectCatalog.findLoggers("sdproj-log.example"));
		assertEquals(0, SolbeDorProjectCatalog.findLoggers("sdproj-none.example").length);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is swapped to capture main's lines and is restored in finally, even if
		// main throws.
		System.setOut(new PrintStream(out, true));
		try {
			SolbeDorProjectCatalog.main(new String[] { "sdproj-log.example" });
		} finally {
			System.setOut(old);
		}
		// main prints one line per logger, each prefixed with ===.
		assertEquals("=== la\n=== lb\n", out.toString());
	}
}
