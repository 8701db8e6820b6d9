/*
 * Decides whether the interface uses Spanish by reading the first line of the file "2r_lan" in the
 * user's home directory. If the file is missing or its first line is neither "es" nor "en", it
 * asks the user, proposing the system locale's language, and writes the answer back so later calls
 * skip the prompt.
 */
package simulacion.interfaz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.JOptionPane;

public class Idioma {
	public static boolean isEs() {
		String home = System.getProperty("user.home");
		try{
			BufferedReader br = new BufferedReader(new FileReader(new File(home,"2r_lan")));
			String lan = br.readLine();
			br.close();
			if(lan.equals("es")) {
				return true;
			}
			else if (lan.equals("en")) {
				return false;
			}
			else {
				throw new Exception();
			}
		} catch (Exception e){
			Locale loc = Locale.getDefault();
			String s = (String)JOptionPane.showInputDialog(
					null,
					"Language/Idioma",
					"Language/Idioma",
					JOptionPane.PLAIN_MESSAGE,
					null,
					new String[]{"English", "Espa\ufffdol"},
					loc.getLanguage().equals(new Locale("es","","").getLanguage())?"Espa\ufffdol":"English");
			// A cancelled prompt returns null, so the system locale decides; a failed write below
			// only means the user is asked again on the next call.
			boolean es = s==null && loc.getLanguage().equals(new Locale("es","","").getLanguage()) || s!=null && s.equals("Espa\ufffdol");
			
			try {
				PrintWriter pw = new PrintWriter(new File(home,"2r_lan"));
				if(es) {
					pw.println("es");
				}
				else {
					pw.println("en");
				}
				pw.close();
			} catch (Exception e1){
				;
			}
			return es;
		}
	}
}
