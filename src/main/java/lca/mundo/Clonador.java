/*
 * Deep-copies a serializable object by writing it to a temporary file in the user's home directory
 * and reading it back. On any failure it prints the stack trace, deletes the file and returns
 * null.
 */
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
		File f = new File(System.getProperty("user.home"), System.currentTimeMillis() + ".tmp");
		try
		{
			try (FileOutputStream fos = new FileOutputStream(f); ObjectOutputStream oos = new ObjectOutputStream(fos))
			{
				oos.writeObject(o);
			}
			
			Object nuevo;
			try (FileInputStream fis = new FileInputStream(f); ObjectInputStream ois = new ObjectInputStream(fis))
			{
				nuevo = ois.readObject();
			}
			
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
