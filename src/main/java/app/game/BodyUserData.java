/*
 * Pairs a constructor-given id and name with two flags that start false and a freely settable data
 * object.
 */
package app.game;

public class BodyUserData
{
	boolean flagC = false;
	boolean flagD = false;
	String name;
	int id;
	
    private Object data;

    public BodyUserData(int index, String nameIn)
    {
    	name = nameIn;
    	id = index;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }
}
