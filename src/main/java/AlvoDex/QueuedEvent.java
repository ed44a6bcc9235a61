/*
 * An event waiting in an EventEngine's queue: its name, parameters, state, inputs and outputs.
 */
package AlvoDex;

public class QueuedEvent {

  public String name;
  public PropertyMap parameters;
  public Object state;
  public PropertyMap inputs;
  public PropertyMap outputs;

  public QueuedEvent(String name, PropertyMap parameters, Object state, PropertyMap inputs, PropertyMap outputs) {
    this.name = name;
    this.parameters = parameters;
    this.state = state;
    this.inputs = inputs;
    this.outputs = outputs;
  }
}
