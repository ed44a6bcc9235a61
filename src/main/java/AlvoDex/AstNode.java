/*
 * Root of the SQL statement model. clone makes a deep copy of a node and everything under it, and
 * accept walks a node and its child nodes (fields holding nodes or lists of nodes) in field order.
 */
package AlvoDex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

public abstract class AstNode implements Serializable {

	/**
	 * Every node is serializable, so a round trip through serialization gives a deep copy.
	 */
	@Override
	public AstNode clone() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(this);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (AstNode) in.readObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Visits this node, then the nodes it holds. Transient and static fields are not followed.
	 */
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
		for (Class<?> c = getClass(); c != AstNode.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
					continue;
				}
				Object value;
				try {
					f.setAccessible(true);
					value = f.get(this);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (value instanceof AstNode) {
					((AstNode) value).accept(visitor);
				} else if (value instanceof Collection) {
					for (Object item : (Collection<?>) value) {
						if (item instanceof AstNode) {
							((AstNode) item).accept(visitor);
						}
					}
				}
			}
		}
	}
}
