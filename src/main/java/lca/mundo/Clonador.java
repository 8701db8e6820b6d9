package lca.mundo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Clonador 
{
	public static Object clone(Object o)
	{
		// Deep copy by serializing to a temp file in the user home, named by the current time, and
		// reading it back. The whole object graph must be Serializable. On any failure it returns
		// null and deletes the file.
		File f = new File(System.getProperty("user.home"), System.currentTimeMillis() + ".tmp");
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			oos.writeObject(o);
			oos.close();
			
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
			Object nuevo = ois.readObject();
			ois.close();
			
			f.delete();
			return nuevo;
		}
		catch (Exception e)
		{
			f.delete();
			e.printStackTrace();
			return null;
		}
	}
}
