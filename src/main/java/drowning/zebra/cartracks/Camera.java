/*
 * Drives a viewpoint along the points of the level's first lane. Each refresh moves the target to
 * the next point, wrapping back to 1 once past the lane size. It then turns the heading toward
 * that point with Collide.anguloDestino at step 5 and advances 5 units along the heading.
 */
package drowning.zebra.cartracks;

public class Camera {
	private float x;
	private float y;
	private float xd;
	private float yd;
	private int nr;
	private float angulo;
	
	Camera(float px, float py){
		x = px;
		y = py;
		xd = px;
		yd = py;
		nr = 1;
		angulo = 270;
	}
	
	void refresh(){
		nr ++;
		if (nr > Cartracks.level.carriles[0].getSize()) {
			nr = 1;
		}
		xd = Cartracks.level.carriles[0].points[nr].getX();
		yd = Cartracks.level.carriles[0].points[nr].getY();		
		float ang = (float) Math.toDegrees(FastMath.atan2(yd-y, xd-x));
		if (ang<0) ang+=360;
		if (ang>=360) ang-=360;
		angulo = Collide.anguloDestino(angulo, ang, 5);         
		if (angulo<0) angulo+=360;
		if (angulo>=360) angulo-=360;
		x+=5*FastMath.cosDeg(angulo);
		y+=5*FastMath.sinDeg(angulo);
	}
	
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
