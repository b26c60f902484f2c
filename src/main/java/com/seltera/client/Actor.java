/*
 * Base for drawable scene entities: draw asks the subclass's getRotatedModel for a model, copies
 * its height into modelHeight and renders it; the base model is null, so nothing is drawn.
 */
package com.seltera.client;

public class Actor extends Linkable{

	public void draw(int y, int yaw, int roll, int pitch, int depth, int x, int height, int z, long uid) {
		ModelData model = getRotatedModel();
		if (model != null) {
			modelHeight = model.modelHeight;
      ProjectileCache.record(this, model, x, z);
			model.draw(y, yaw, roll, pitch, depth, x, height, z, uid);
		}
	}
	
	ModelData getRotatedModel() {
		return null;
	}

	
	public int modelHeight;
	 Actor() {
			modelHeight = 1000;
		}
	
	Bounds[] normals;
}
