/*
 * Holds a name with an integer value; the value starts at 0 and the name stays null until set.
 */
package unnamed;

public class Setting {

	private String name;
	private int priority = 0;
	private int flags = 0;
	private int value = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
