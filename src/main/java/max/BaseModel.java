/*
 * Adds no members to AbstractModel and inherits all of its state and behavior unchanged.
 */
package max;

public class BaseModel extends AbstractModel {

}
