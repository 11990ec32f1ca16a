/*
 * One board cell; canMove accepts it only when field is true.
 */
package pl.ellevel.pigstores2;

public class OnGrid {
	public boolean field = false;
	public boolean cross = false;
	public boolean canWarp = false;
	public boolean checked = false;
	public OnStage onStage = null; 
}
