package simulacion.interfaz;

import java.io.Serializable;

/**
 * Registro guardado en el archivo "2r": el correo del usuario y su clave.
 * Solo tiene campos String, para que el filtro de lectura lo acepte.
 */
public class Serial implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email = "";

	private String key = "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
