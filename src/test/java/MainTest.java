/*
 * Exercises the MIDlet end to end: each test starts it in MicroEmulator's headless host, drives
 * the form's first item, a text field, by setting its string and firing a state change, and reads
 * back the string items that follow it. start must run first, because it fills the shared midlet,
 * form and field that type and lines rely on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

// Runs the MIDlet in MicroEmulator's headless host and types as the phone does
public class MainTest
{
  private MIDlet midlet;
  private Form form;
  private TextField field;
  
  private String start()
  {
    // Launches the MIDlet class named main with the system class loader; the lines below assume
    // its form is already current when this returns.
    Headless.main(new String[] {"--appclassloader", "system", "main"});
    midlet = MIDletBridge.getCurrentMIDlet();
    form = (Form) Display.getDisplay(midlet).getCurrent();
    field = (TextField) form.get(0);
    return lines();
  }
  
  // The lines the form shows under the text field, one per line
  private String lines()
  {
    String text = "";
    // Index 0 is the text field, so the loop starts at 1; every later item is cast to StringItem,
    // and any other item type would throw ClassCastException.
    for (int i = 1; i < form.size(); i++)
    {
      text += ((StringItem) form.get(i)).getText() + "\n";
    }
    return text;
  }
  
  private String type(String text)
  {
    field.setString(text);
    // Fires the state change so the MIDlet rebuilds its lines for the new text before lines()
    // reads them.
    field.notifyStateChanged();
    return lines();
  }
  
  @Test
  public void startShowsFieldAndHint()
  {
    assertEquals("Введите 2 или более символа\n", start());
  }
  
  @Test
  public void oneCharacterShowsHint()
  {
    start();
    type("каб");
    assertEquals("Введите 2 или более символа\n", type("К"));
  }
  
  @Test
  public void upperCasePrefixListsEntriesInFileOrder()
  {
    start();
    assertEquals("кожа\nкокос\nколесо\nкот\nкотёл\nкотлета\n", type("КО"));
    // The field's own text is lowercased too, so "КО" reads back as "ко".
    assertEquals("ко", field.getString());
  }
  
  @Test
  public void noFileOrNoEntryShowsNotFound()
  {
    start();
    assertEquals("Не найдено\n", type("ab"));
    assertEquals("Не найдено\n", type("кая"));
  }
  
  @Test
  public void exitSoftKeyEndsMidlet()
  {
    start();
    Vector buttons = DeviceFactory.getDevice().getSoftButtons();
    for (int i = 0; i < buttons.size(); i++)
    {
      Command command = ((SoftButton) buttons.elementAt(i)).getCommand();
      if (command != null && command.getLabel().equals("Выход"))
      {
        // Sends the command straight to the display access, as pressing the soft key would.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, form);
      }
    }
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
  
  @Test
  public void atMostSixteenEntriesListed()
  {
    start();
    // split drops the trailing empty string, so 16 listed lines give a length of exactly 16.
    assertEquals(16, type("ка").split("\n").length);
  }
  
  @Test
  public void onlyMatchingEntriesListedAndYoFound()
  {
    start();
    assertEquals("кабан\nкабель\nкабина\nкаблук\n", type("каб"));
    assertEquals("котёл\n", type("котё"));
  }
}
