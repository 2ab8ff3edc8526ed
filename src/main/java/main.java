/*
 * A MIDlet dictionary lookup. A credits line shows for two seconds, then a text field takes its
 * place. Each edit of the field lower-cases the text. From two characters on, a resource file
 * chosen by the first two letters is scanned for lines starting with that prefix. Matches, or a
 * not-found message, are appended under the field as hyperlink items whose command returns focus
 * to the field. The results vector and loadFailed are reset on every such edit.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class main
  extends MIDlet
  implements CommandListener, ItemStateListener
{
  private Display display = Display.getDisplay(this);
  private Form form = new Form(null);
  private TextField textField = new TextField(null, null, 15, TextField.ANY);
  private Command exitCommand;
  private String lowerLetters;
  private String upperLetters;
  private Vector results;
  private boolean loadFailed;
  
  public main()
  {
    exitCommand = new Command("Выход", Command.EXIT, 3);
    lowerLetters = " -абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    upperLetters = " -АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    results = new Vector();
    loadFailed = false;
  }
  
  public void startApp()
  {
    form.append("Автор: sample_author \r\nОфициальный сайт: dict.example");
    display.setCurrent(form);
    try
    {
      // Blocks startApp so the credits stay visible before deleteAll replaces them with the field.
      Thread.sleep(2000L);
    }
    catch (InterruptedException e) {}
    form.setItemStateListener(this);
    form.setCommandListener(this);
    form.addCommand(exitCommand);
    form.deleteAll();
    form.append(textField);
    this.showMessage("Введите 2 или более символа");
  }
  
  public void pauseApp() {}
  
  public void destroyApp(boolean unconditional) {}
  
  public void itemStateChanged(Item item)
  {
    if (item == textField)
    {
      form.deleteAll();
      form.append(textField);
      // Later comparisons use this lower-cased text as the prefix, so file lines are normalized
      // the same way before matching.
      textField.setString(normalize(textField.getString()));
      if (textField.getString().length() >= 2)
      {
        loadFailed = false;
        String prefix = textField.getString();
        try
        {
          results.removeAllElements();
          
          // Dictionary file is chosen by the positions of the first two letters
          DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/dict/" + (100 * (lowerLetters.indexOf(prefix.charAt(0)) + 1) + (lowerLetters.indexOf(prefix.charAt(1)) + 1)) + ".txt"));
          
          int i = 0;
          
          StringBuffer line = null;
          
          // Skip lines until the first one matching the prefix
          while (i != -1)
          {
            line = new StringBuffer();
            
            i = stream.read();
            
            // Bytes are Windows-1251; upper range is shifted into Cyrillic Unicode
            while ((i != 10) && (i != -1))
            {
              // 192 becomes 1040 ('А') and 255 becomes 1103 ('я'). Lines split only on byte 10.
              line.append((char)(i == 184 ? 1105 : (i >= 192) && (i <= 255) ? i + 848 : i));
              i = stream.read();
            }
            if (normalize(line.toString()).startsWith(prefix))
            {
              results.addElement(line.toString());
              break;
            }
          }
          // Relies on matching lines being adjacent: the loop ends at the first line that no
          // longer matches. With the first match already stored and the size check before each
          // addition, at most 16 entries are kept.
          while ((i != -1) && (results.size() <= 15) && normalize(line.toString()).startsWith(prefix))
          {
            line = new StringBuffer();
            
            i = stream.read();
            
            while ((i != 10) && (i != -1))
            {
              line.append((char)(i == 184 ? 1105 : (i >= 192) && (i <= 255) ? i + 848 : i));
              i = stream.read();
            }
            if (normalize(line.toString()).startsWith(prefix)) {
              results.addElement(line.toString());
            }
          }
          stream.close();
          
          System.gc();
        }
        catch (Exception e)
        {
          loadFailed = true;
        }
        // After a failure, any lines read before it are still listed below the message.
        if ((results.isEmpty()) || (loadFailed)) {
          this.showMessage("Не найдено");
        }
        for (int j = 0; j < results.size(); j++) {
          this.showMessage((String)results.elementAt(j));
        }
      }
      else
      {
        this.showMessage("Введите 2 или более символа");
      }
    }
  }
  
  private void showMessage(String text)
  {
    StringItem messageItem = new StringItem(null, text, Item.HYPERLINK);
    messageItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
    // The empty-label default command makes the hyperlink selectable and routes activation to
    // ReturnToFieldListener.
    messageItem.setDefaultCommand(new Command("", Command.ITEM, 1));
    messageItem.setItemCommandListener(new ReturnToFieldListener(this));
    form.append(messageItem);
  }
  
  // Converts upper-case Cyrillic letters to lower case
  private String normalize(String text)
  {
    for (int i = 0; i < lowerLetters.length(); i++) {
      text = text.replace(upperLetters.charAt(i), lowerLetters.charAt(i));
    }
    return text;
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    if (command == exitCommand) {
      notifyDestroyed();
    }
  }
  
  // Item command of every listed line: takes the user back to the text field
  static class ReturnToFieldListener
    implements ItemCommandListener
  {
    private main midlet;
    
    ReturnToFieldListener(main midlet)
    {
      this.midlet = midlet;
    }
    
    public void commandAction(Command command, Item item)
    {
      // Only focus moves. The form contents and results stay as they are.
      midlet.display.setCurrentItem(midlet.textField);
    }
  }
}
