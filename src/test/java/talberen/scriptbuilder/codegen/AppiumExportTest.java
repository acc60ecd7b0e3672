/*
 * Checks that, with the appium edition chosen through system properties and an Android app
 * selected in the Appium manager, the translator registry offers the Appium exporters and each one
 * turns a single shared scenario into the expected test source. The class setup builds that
 * scenario once from factory commands, with parameters filled in by the step helper. Tests look up
 * translators by display name. The default translator's output is compared in full, while the
 * other translators are checked by fragments. A third test checks that changing an app capability
 * rewrites the code area held by the script builder service.
 */
package talberen.scriptbuilder.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.experitest.device.DeviceType;
import com.experitest.image.agent.appium.AppCapability;
import com.experitest.image.agent.appium.AppiumManager;
import com.experitest.licenseutil.TextConstants;
import com.experitest.talberen.apps.Application;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.script.CommandFactory;

import talberen.scriptbuilder.Scenario;
import talberen.scriptbuilder.ScriptBuilderService;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Appium edition's exporters, on the script of a selected Android app.
 */
public class AppiumExportTest {
	/**
	 * The capability test changes this same object, so it must stay the app that is selected in
	 * the manager.
	 */
	static Application app = new Application();
	static Scenario login;

	@BeforeClass
	public static void appiumEdition() throws Exception {
		// These properties are set before the first TranslatorRegistry.getInstance call in this
		// class, and the expected translator list depends on the appium edition.
		System.setProperty("talberen.data.dir", Files.createTempDirectory("appium").toString());
		System.setProperty("talberen.edition", "appium");
		app.setName("App");
		app.setType(DeviceType.ANDROID);
		// The package and activity reappear in the expected APP_PACKAGE and APP_ACTIVITY
		// capabilities and in the startActivity calls.
		app.setPackageName("com.app");
		app.setMainActivity(".Main");
		AppiumManager.MANAGER.setSelectedApp(app);
		Command sleep = step("sleep");
		// A disabled step is expected to come out commented, as "// try{Thread.sleep(1000);}..."
		// in Java and "# sleep(1.0)" in Ruby.
		sleep.setEnabled(false);
		// The exact comparison below expects the steps in this order: launch, click, send text,
		// monitor data, sleep, comment.
		login = new Scenario("Login test", new ArrayList<>(Arrays.asList(step("launch", "ActivityURL=com.app/.Main"),
				step("click", "Element=id=login"), step("elementSendText", "Element=xpath=//*[@id='u']", "Text=bob"),
				step("getMonitorsData", "CsvFilePath=key"), sleep, step("comment", "Text=end"))));
	}

	/** A step with the parameters given as Name=value. */
	static Command step(String method, String... values) {
		Command command = CommandFactory.getInstance().createCommand(method);
		for (String value : values) {
			// The string is split at the first '=' only, so the value may hold more:
			// "Element=id=login" sets parameter Element to "id=login". An argument with no '='
			// makes indexOf return -1, and substring throws.
			command.getParameter(value.substring(0, value.indexOf('='))).setValue(value.substring(value.indexOf('=') + 1));
		}
		return command;
	}

	@Test
	public void everyAppiumExporter() {
		TranslatorRegistry registry = TranslatorRegistry.getInstance();
		// Arrays.toString makes this check depend on the registry's order of names, not only on
		// which names it holds.
		assertEquals("[Java (JUnit 4 + Appium 4), Java (JUnit 4 + Appium 5), Java (TestNG + Appium 4), Java (TestNG + Appium 5), Java, Java (Android), Ruby]",
				Arrays.toString(registry.getTranslatorNames()));
		assertEquals("Java (JUnit 4 + Appium 4)", registry.getActiveTranslator().name());
		// The text block uses \n, which is replaced with TextConstants.NEW_LINE so the comparison
		// also holds where the platform newline differs. The name "Login test" becomes the class
		// name Login_test, and \s keeps the whitespace-only line.
		assertEquals("""
				//package <set your test package>;
				import io.appium.java_client.remote.AndroidMobileCapabilityType;
				import io.appium.java_client.android.AndroidDriver;
				import io.appium.java_client.android.AndroidElement;
				import io.appium.java_client.remote.MobileCapabilityType;
				import org.openqa.selenium.remote.DesiredCapabilities;
				import org.openqa.selenium.By;
				import org.junit.*;
				import java.net.URL;
				import java.net.MalformedURLException;
				import java.util.logging.Level;

				public class Login_test {
				    private String reportDirectory = "reports";
				    private String reportFormat = "xml";
				    private String testName = "Login test";
				    protected AndroidDriver<AndroidElement> driver = null;

				    DesiredCapabilities dc = new DesiredCapabilities();
				   \s
				    @Before
				    public void setUp() throws MalformedURLException {
				        dc.setCapability("reportDirectory", reportDirectory);
				        dc.setCapability("reportFormat", reportFormat);
				        dc.setCapability("testName", testName);
				        dc.setCapability(MobileCapabilityType.UDID, "");
				        dc.setCapability(AndroidMobileCapabilityType.APP_PACKAGE, "com.app");
				        dc.setCapability(AndroidMobileCapabilityType.APP_ACTIVITY, ".Main");
				        driver = new AndroidDriver<>(new URL("http://localhost:4723/wd/hub"), dc);
				        driver.setLogLevel(Level.INFO);
				    }

				    @Test
				    public void testLogin_test() {
				        driver.startActivity("com.app", ".Main");
				        driver.findElement(By.id("login")).click();
				        driver.findElement(By.xpath("//*[@id='u']")).sendKeys("bob");
				        String str1 = (String)driver.executeScript("seetest:client.getMonitorsData(\\"key\\")");
				        // try{Thread.sleep(1000);} catch(Exception ignore){}
				        // end
				    }

				    @After
				    public void tearDown() {
				        driver.quit();
				    }
				}""".replace("\n", TextConstants.NEW_LINE), registry.getActiveTranslator().generate(login));
		// The Appium 5 exporters wrap the package and activity in an Activity object instead of
		// passing two strings.
		String appium5 = registry.findTranslator("Java (JUnit 4 + Appium 5)").generate(login);
		assertTrue(appium5.contains("import io.appium.java_client.android.Activity;")
				&& appium5.contains("driver.startActivity(new Activity(\"com.app\",\".Main\"));"));
		String testNg = registry.findTranslator("Java (TestNG + Appium 5)").generate(login);
		assertTrue(testNg.contains("import org.testng.annotations.*;") && testNg.contains("@BeforeMethod") && testNg.contains("@AfterMethod")
				&& testNg.contains("new Activity("));
		assertTrue(registry.findTranslator("Java (TestNG + Appium 4)").generate(login).contains("    @BeforeMethod"));
		String java = registry.findTranslator("Java").generate(login);
		// In plain Java, an enabled step is followed by a logSeeTestCommand call, and a disabled
		// step gets that call commented out.
		assertTrue(java.contains("        client.launch(\"com.app/.Main\", false, true);" + TextConstants.NEW_LINE + "        logSeeTestCommand();")
				&& java.contains("        //logSeeTestCommand();") && java.contains("private void logSeeTestCommand(){"));
		assertTrue(registry.findTranslator("Java (Android)").generate(login).contains("dc.setCapability(\"platformName\", \"android\");"));
		String ruby = registry.findTranslator("Ruby").generate(login);
		assertTrue(ruby.contains("""
				    def test_Login_test
				        @driver.start_activity 'com.app', '.Main'
				        @driver.find_element(:id, "login").click
				        @driver.find_element(:xpath, "//*[@id='u']").send_keys('bob')
				        str1 = @driver.execute_script("seetest:client.getMonitorsData(\\"key\\")")
				        # sleep(1.0)
				        # end
				    end
				""".replace("\n", TextConstants.NEW_LINE)));
		assertTrue(ruby.contains("                appActivity: '.Main'," + TextConstants.NEW_LINE + "                platformName: 'android'"));
	}

	@Test
	public void rubyEscapesApostrophes() {
		// Apostrophes in the scenario name and in the typed text must be backslash-escaped inside
		// Ruby's single-quoted strings; the assertion message is the whole generated code.
		Scenario bobs = new Scenario("Bob's test", new ArrayList<>(Arrays.asList(step("elementSendText", "Element=id=u", "Text=it's"))));
		String ruby = TranslatorRegistry.getInstance().findTranslator("Ruby").generate(bobs);
		assertTrue(ruby, ruby.contains("testName: 'Bob\\'s test',") && ruby.contains(".send_keys('it\\'s')"));
	}

	@Test
	public void capabilityChangeRefreshesTheCode() throws Exception {
		JTextArea code = new JTextArea();
		ScriptBuilderService.getInstance().setCodeArea(code);
		// The registry is created here, before the capability changes, because the refresh is
		// expected from code that already exists when the change happens.
		TranslatorRegistry.getInstance();
		AppiumManager.MANAGER.setAppCapabilityValue(app, AppCapability.NO_RESET, true);
		// An empty invokeAndWait returns only after the events queued before it have run, so an
		// update posted to the Swing thread is applied before the text is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(code.getText().contains("dc.setCapability(MobileCapabilityType.NO_RESET, true);"));
	}
}
