/*
 * Models one race car, either player or computer driven, and steps it once per frame. refresh
 * works out a curve angle from the lane points around numcamino. It picks an acceleration from a
 * recorded play list or from coche_acc, decides whether the car is thrown off the track, updates
 * vmotor, and moves x and y along the heading, clamped to 0..1023. Car 0's refresh also runs the
 * pairwise collision pass over Cartracks.bugs, which sets contbellotazo stun counters. While that
 * counter is nonzero the car keeps its old heading and setNumcamino ignores updates. items is a
 * three-slot queue where 0 marks an empty slot.
 */
package drowning.zebra.cartracks;

import drowning.zebra.ia.Move;

public class Coche {
			
	float x;//de 0 a 1023
	float y;//de 0 a 1023
	float vmotor;
	float vmov;
	int num;
	public int contbellotazo;
	int contchoque;
	private float anguloreal;
	float angulocarretera;
	private float angulomotor;
	int numero; 
	private int dibujo;
	public int carril;	
	boolean activo;
	float agility;
	int ancho;
	int alto;
	public int[] items;
	public int radio;
	public int coche_grip=180; 
	public float coche_acc=0.4f;
	public float coche_vmax=6.0f; //max velocidad
	public float coche_vexit=4.0f; 
	public boolean esjugador=false;
	String pais="";
	private boolean acelerando=false;
	
	int ranking;
	int lap;
	int casimesalgo=0;
	int indicejugada=0;
	private int carrilinicial;
	int numcamino=0;
	private int contsamepoint;
	public int nact=0;
	int ranksave=0;
	public boolean vueltacompleta=false;
	float aceleracion;
	float aceleracionant;
	float xv; 
	float yv;
	float xve;
	float yve;
	float vreal;   
	
	/**
	 * Stats are copied from catalog entry numero+1, and a numero that would overrun the catalog
	 * becomes length-2. Car 0 is the player unless Menu.video is set, and computer cars are thrown
	 * off at 0.5 less speed. carrilinicial is left at 0 here, and refresh indexes partidaotro with
	 * carrilinicial-1, so setCarrilinicial has to run before the first refresh.
	 */
	Coche(int num, float anginicial, float xx, float yy, int numero, boolean act,int carril){
		casimesalgo=0;
		if (num==0){
			if (Menu.video) esjugador=false; else esjugador=true;
		} else esjugador=false;
		if (numero+1>Menu.coches.coches.length){
			numero=Menu.coches.coches.length-2;						
		}
		coche_grip=Menu.coches.getCocheNumero(numero+1).coche_grip; 
		coche_acc=Menu.coches.getCocheNumero(numero+1).coche_acc;
		coche_vmax=Menu.coches.getCocheNumero(numero+1).coche_vmax;
		coche_vexit=Menu.coches.getCocheNumero(numero+1).coche_vexit;
		if (!esjugador) coche_vexit-=0.5f;
		indicejugada=0;		
		this.carril=carril;
		x=xx;
		y=yy;
		this.numero=numero;
		if (numero>=30) this.dibujo=numero-2;
		else this.dibujo=numero;
		this.num=num;
		angulomotor=anginicial;
		vmotor=0;
		vmov=0;
		activo=act;
		agility=5.0f;
		ancho=30;
		alto=28;
		items=new int[3];
		items[0]=0;
		items[1]=0;
		items[2]=0;
		radio=6;
		ranking=0;
		lap=0;
		numcamino=0;
		setContsamepoint(0);
	}	
		
	/**
	 * Every pair of the TOTALCARS cars is checked once. A hit reacts only if either car
	 * has vmotor above 3. Each car is then stunned for 15 times the other's speed, so a speed of 4
	 * gives 60 calls, or 5 calls when that speed is below 1.
	 */
	public static void colisionesBichos(){
		for (int i=0;i<Cartracks.TOTALCARS;i++){
			for (int j=i+1;j<Cartracks.TOTALCARS;j++){//doble bucle comprobando cada pareja una sola vez
				if (Collide.collideCircle(Cartracks.bugs[i].getX(),Cartracks.bugs[i].getY(),Cartracks.bugs[i].getRadio(),Cartracks.bugs[j].getX(),Cartracks.bugs[j].getY(),Cartracks.bugs[j].getRadio())){
					float angulomotori=Cartracks.bugs[i].getAnguloMotor();
					float angulomotorj=Cartracks.bugs[j].getAnguloMotor();
					float vmotori=Cartracks.bugs[i].vmotor;
					float vmotorj=Cartracks.bugs[j].vmotor;
					if (vmotori>3 || vmotorj>3){
						Cartracks.bugs[i].setAnguloMotor(angulomotorj);
						Cartracks.bugs[j].setAnguloMotor(angulomotori);
						Cartracks.bugs[i].vmotor=vmotorj;
						Cartracks.bugs[j].vmotor=vmotori;	//i recibe la v de j y viceversa
						// Angle pointing from j toward i. Car i is pushed along it and car j along
						// the opposite direction (plus 180), each with one extra unit of vmov,
						// which refresh decays by 20% a frame.
						float angulocolision=(float) Math.toDegrees(FastMath.atan2(Cartracks.bugs[i].getY()-Cartracks.bugs[j].getY(), Cartracks.bugs[i].getX()-Cartracks.bugs[j].getX()));
						
						// The crash sound is tied to car i only, and only when it is the player
						// and was not already stunned.
						if (Cartracks.bugs[i].esjugador && Cartracks.bugs[i].contbellotazo==0 && Cartracks.sound){
							Cartracks.mSoundManager.stopSound(Cartracks.idsoundacel);
							Cartracks.sonidoacel=-1;						
							Cartracks.mSoundManager.playSound(1);
						}
						if (vmotorj>=1){
							Cartracks.bugs[i].contbellotazo=(int) (15*vmotorj);	
						} else Cartracks.bugs[i].contbellotazo=5;							
						if (vmotori>=1){ 
							Cartracks.bugs[j].contbellotazo=(int) (15*vmotori);
						}
						else Cartracks.bugs[j].contbellotazo=5;
						Cartracks.bugs[i].angulomotor=angulocolision;			
						Cartracks.bugs[i].setVmov(Cartracks.bugs[i].getVmov()+1);						
						Cartracks.bugs[j].angulomotor=180+angulocolision;
						Cartracks.bugs[j].setVmov(Cartracks.bugs[j].getVmov()+1);
					}
				}
			}
		}
	}	
	
	/**
	 * Compares the segment from point numcamino-2 to numcamino-1 with the segment from numcamino+2
	 * back to numcamino+1. The result is the absolute angle difference in degrees minus 180, so a
	 * straight run gives 0. It returns 0 near either end of the lane, or when a neighbouring point
	 * is (-1,-1).
	 */
	public int getAngulo(){//angulo de la curva entre los puntos anteriores y siguientes del camino
		int i=0;                                                             
		int x2v=0;
		int y2v=0;
		if (numcamino>2 && numcamino< Cartracks.level.carriles[carril-1].points.length-2){
			int x1 = Cartracks.level.carriles[carril-1].points[numcamino-2].getX();
			int y1 = Cartracks.level.carriles[carril-1].points[numcamino-2].getY();
			int x2 = Cartracks.level.carriles[carril-1].points[numcamino-1].getX();
			int y2 = Cartracks.level.carriles[carril-1].points[numcamino-1].getY();			
			if ((x1!=-1 || y1!=-1) && (x2!=-1 || y2!=-1)){
				int x1v = x2 - x1;
				int y1v =y2 - y1;
				if (numcamino>2 && numcamino< Cartracks.level.carriles[carril-1].points.length-2){
					x1 = Cartracks.level.carriles[carril-1].points[numcamino+2].getX();
					y1 = Cartracks.level.carriles[carril-1].points[numcamino+2].getY();
					x2 = Cartracks.level.carriles[carril-1].points[numcamino+1].getX();
					y2 = Cartracks.level.carriles[carril-1].points[numcamino+1].getY();
					if ((x1!=-1 || y1!=-1) && (x2!=-1 || y2!=-1)){
						x2v = x2 - x1;
						y2v =y2 - y1;
					} else return 0;
				}
				// Because the second vector points backward, collinear points differ by 180 and
				// give 0. A quarter turn, from (1,0) to backward (0,-1), gives -90-0=-90, then abs
				// 90 minus 180 = -90, which refresh turns into 90.
				int ret = (int) (Math.toDegrees(Math.atan2(y2v, x2v) - Math.atan2(y1v, x1v)));
				i=(int) (Math.abs(ret)-180);
			}
		}
		return i;
	}
	
	void refresh(){	
		// Every pair is checked once a frame, from car 0, which is always active and refreshed
		// first; collisions are skipped while its stun counter is between 1 and 20.
		if (num==0 && (contbellotazo==0 || contbellotazo>20)) Coche.colisionesBichos();//para optimizar no detectamos colisiones durante los contadores
		angulocarretera=getAngulo();
		angulocarretera=Math.abs(angulocarretera); //da igual el sentido
		aceleracionant=aceleracion;
		// Computer cars replay their starting lane's recorded list when it is not empty. Each
		// entry holds a path index and an acceleration. An acceleration of -1 makes the car leave
		// the track at that spot, stunned for curve*vmotor/4 frames.
		if (Cartracks.level.partidaotro[carrilinicial-1].size()>0 && !esjugador){
		//ia sigue grabacion jugada
		if (contbellotazo==0){
			if (indicejugada>Cartracks.level.partidaotro[carrilinicial-1].size()-1){
				indicejugada=0;
			}
			int  nc=Cartracks.level.partidaotro[carrilinicial-1].get(indicejugada).numcamino;
			float acc=Cartracks.level.partidaotro[carrilinicial-1].get(indicejugada).aceleracion;
			if (acc!=-1){
			// Spreads the change toward the recorded value over the remaining points. For example,
			// a target of 0.4 from 0.2 with two points to go adds 0.1.
			if (nc>numcamino){//interpolamos incremento
				float aaux=acc-aceleracion;
				int naux=nc-numcamino;
				aceleracion+=aaux/naux;
			}
			// When the car reaches or passes the entry's point, it takes the exact value and moves
			// to the next entry; the index wraps to 0 above.
			if (nc<=numcamino) {
				indicejugada++;
				aceleracion=acc; 
			}
			} else {
				indicejugada++;
				contbellotazo=(int) (angulocarretera*vmotor/4);
			}
		}
		} else {//carrera normal			
			// Sharper curves lower acceleration: coche_acc 0.4 on a 20-degree curve gives 0.2.
			aceleracion=coche_acc-angulocarretera/100;	
		}
		// For computer cars, acelerando only feeds the thrown-off test below, because their speed
		// update ignores it. They stop when acceleration fell since the last frame. Without a
		// recording, a car whose ranking value is above car 0's accelerates with chance 1/2, and
		// otherwise with chance 2/3.
		if (!esjugador){
			if (aceleracionant>aceleracion){								
				acelerando=false;									
			} else {				
				if (Cartracks.level.partidaotro[carrilinicial-1].size()==0){
					if (Cartracks.bugs[0].getRanking()<this.getRanking()){
						if (Level.rand.nextInt(2)>0) acelerando=false;//1/2 oportunidad de aceleracion
						else acelerando=true;
					} else {
						if (Level.rand.nextInt(3)>0) acelerando=true;//2/3 oportunidad de aceleracion
						else acelerando=false;
					}
				} else acelerando=false;
			}
		}
		if (aceleracion>coche_acc) aceleracion=coche_acc;
		// A car is thrown off when curve angle times speed exceeds coche_grip: 40 degrees at 5
		// gives 200, which is above 180, for a stun of 40*5/4=50 frames. Above coche_vexit this
		// happens at once. Otherwise it waits until casimesalgo passes 15-coche_vmax, which is 9
		// with vmax 6. The player adds 1 per such frame above vexit-1.3 and 2 above vexit-0.5.
		if (angulocarretera*vmotor>coche_grip && contbellotazo==0 && acelerando){//soy expulsado de la pista
			  if (vmotor>coche_vexit || casimesalgo>15-coche_vmax) {
				contbellotazo=(int) (angulocarretera*vmotor/4);
				casimesalgo=0;
				if (esjugador) {
					if (Cartracks.sound){
						Cartracks.mSoundManager.stopSound(Cartracks.idsoundacel);
						Cartracks.sonidoacel=-1;
						Cartracks.mSoundManager.playSound(1);
					}
					// Stores the player's speed and then -1 at this path point; that -1 is the
					// marker that makes replaying cars exit here.
					Cartracks.level.guardaMov(numcamino, vmotor);
					Cartracks.level.guardaMov(numcamino, -1);
				}
			} else 
			  if (vmotor>coche_vexit-1.3 && esjugador) {			  
				casimesalgo++;
				if (vmotor>coche_vexit-0.5) casimesalgo++;
			} 
		}
		// On the last stun frame the car is put back on its lane point and restarts from zero
		// speed.
		if (contbellotazo==1){
			Cartracks.bugs[num].setX(Cartracks.level.carriles[carril-1].points[numcamino].getX());
			Cartracks.bugs[num].setY(Cartracks.level.carriles[carril-1].points[numcamino].getY());
			vmotor=0;		
		}
		float ax=0;
		float ay=0;
		// Inactive cars skip everything below, so their counters do not run down and they do not
		// move.
		if (activo) {						
			if (numcamino>10) vueltacompleta=false;
			if (contchoque>0) contchoque-=1;
			if (contbellotazo>0) contbellotazo-=1;
			if (!esjugador){//IA
				// Computer cars brake on curves of at least coche_vmax degrees at speed 4 or more,
				// and also while stunned, but never drop below 2.
				if ((angulocarretera>=coche_vmax && vmotor>=4) || contbellotazo!=0){
					if (contbellotazo==0){
						float vmotorant=vmotor;
						// Braking is gentler close to the cap: vmax 6 at speed 4 loses
						// (6.5-4)/3*0.1, about 0.083. If this step did not lower the speed, the
						// speed is set below the cap or below the old value by aceleracion.
						vmotor-=(coche_vmax+0.5f-vmotor)/3*0.1f;
						if (vmotor>=vmotorant) if (vmotor>=coche_vmax) vmotor=coche_vmax-aceleracion;//ralentiza si va a la max
							else vmotor=vmotorant-aceleracion;//ralentiza si no si va mas que la anterior
					} else vmotor-=0.1f;
					if (vmotor<2) vmotor=2;
				} else {
					// Below speed 2 the speed grows by a fifth of aceleracion times itself,
					// starting from a floor of 0.1. For example, 1.0 with acc 0.4 becomes 1.08.
					// Between 2 and 5 growth is one fiftieth of that, and above 5 one hundredth.
					if (vmotor<2){//a diferencia del jugador arranca siempre 
						aceleracion=coche_acc;
						if (vmotor<0.1f) vmotor=0.1f;
						vmotor+=vmotor/5*aceleracion;
					} else 
					if (vmotor<5){
						vmotor+=vmotor/50*aceleracion;
					} else vmotor+=vmotor/100*aceleracion;
				}
			}
		if (esjugador){//JUGADOR
		// The player speeds up only while accelerating, not stunned and below Cartracks.motor.
		// Otherwise the car coasts down with the same braking formula, or by 0.1 a frame while
		// stunned, never below 0.
		if (acelerando && contbellotazo==0 && vmotor<Cartracks.motor){
			if (vmotor<2){
				aceleracion=coche_acc;
				if (vmotor<0.1f) vmotor=0.1f;
				vmotor+=vmotor/5*aceleracion;
			} else 
			if (vmotor<5){
				vmotor+=vmotor/50*aceleracion;
			} else vmotor+=vmotor/100*aceleracion;
		} else {			
			if (contbellotazo==0) vmotor-=(coche_vmax+0.5f-vmotor)/3*0.1f;
			else vmotor-=0.1f;
			if (vmotor<0) vmotor=0;
		}
		} 
		if (vmotor>coche_vmax)
			vmotor=coche_vmax;
		if (esjugador){
			// The player's acceleration is stored on every frame spent at a path point that is a
			// multiple of 5.
			if (numcamino % 5 ==0) Cartracks.level.guardaMov(numcamino, aceleracion);
		}
		if (contbellotazo==0){
			ax=vmotor*FastMath.cosDeg(angulomotor);	
			ay=vmotor*FastMath.sinDeg(angulomotor);	
			xv=vmov*FastMath.cosDeg(angulomotor);//en direccion de la motor
			yv=vmov*FastMath.sinDeg(angulomotor);	
		}
		// Collision push decays by 20% each frame.
		vmov*=0.8f;
		if (contbellotazo<=0){
			xve=xv+ax;
			yve=yv+ay;
		}
		vreal=FastMath.sqrt(xve*xve+yve*yve);
		// The heading follows angulomotor only while not stunned. A stunned car therefore keeps
		// moving along its old heading at vmotor, even after a collision has rewritten
		// angulomotor.
		if (contbellotazo==0)anguloreal=angulomotor;	
		vreal=vmotor;
		if (vreal>coche_vmax) vreal=coche_vmax;
		Move.calcNextStep(num, numcamino);	
		// The car moves only while its 4-unit cell lies inside the 256 by 256 grid; the position
		// is clamped afterwards.
		int a=(int)x/4;
		int b=(int)y/4;
		if ((a>=0 && b>=0) && (a<256 && b<256)){
		x+=vreal*FastMath.cosDeg(anguloreal);
		y+=vreal*FastMath.sinDeg(anguloreal);
		}
		if (x<0) x=0;
		if (x>=1023) x=1023;
		if (y<0) y=0;
		if (y>1023) y=1023;
		}
	}//fin refresh
	
	public float getAnguloMotor() {
		return angulomotor;
	}

	public void setAnguloMotor(float angulo) {
		this.angulomotor = angulo;
	}
	

	/**
	 * Uses up the front item: the queue shifts forward and the back slot becomes empty.
	 */
	public void gastaItem(){
		items[0]=items[1];
		items[1]=items[2];
		items[2]=0;
	}	
	
	public int getDibujo() {
		return dibujo;
	}

	public void setDibujo(int dibujo) {
		this.dibujo = dibujo;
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

	public int getRadio() {
		return radio;
	}

	public void setRadio(int radio) {
		this.radio = radio;
	}

	public float getVMotor() {
		return vmotor;
	}

	public void setVMotor(float v) {
		this.vmotor =v;
	}

	public int getAncho() {
		return ancho;
	}

	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	public int getAlto() {
		return alto;
	}

	public void setAlto(int alto) {
		this.alto = alto;
	}

	public float getAgility() {
		return agility;
	}

	public void setAgility(float agility) {
		this.agility = agility;
	}

	public float getVmov() {
		return vmov;
	}

	public void setVmov(float vmov) {
		this.vmov = vmov;
	}

	public float getVmotor() {
		return vmotor;
	}

	public void setVmotor(float vmotor) {
		this.vmotor = vmotor;
	}

	public int getNumcamino() {
		return numcamino;
	}

	/**
	 * Path progress is frozen while the car is stunned.
	 */
	public void setNumcamino(int numcamino) {
		if (contbellotazo==0)
		this.numcamino = numcamino;
	}

	public int getItem() {
		return items[0];
	}

	public int getItem(int i) {
		return items[i];
	}

	/**
	 * Stores the item in the first empty slot; when all three slots are filled it is dropped.
	 */
	public void setItem(int item) {
		if (items[0]==0) items[0]=item;
		else if (items[1]==0) items[1]=item;
		else if (items[2]==0) items[2]=item;		
	}
	
	/**
	 * Pushes the item to the front; the old back item is lost.
	 */
	public void insertaItem(int item){
		items[2]=items[1];
		items[1]=items[0];
		items[0]=item;
	}
	
	public int getLap() {
		return lap;
	}

	public void setLap(int lap) {
		this.lap = lap;
	}
	
	public void incLap() {
		this.lap ++;
	}

	public void setContsamepoint(int contsamepoint) {
		this.contsamepoint = contsamepoint;
	}

	public int getContsamepoint() {
		return contsamepoint;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getNact() {
		return nact;
	}

	public void setNact(int nact) {
		this.nact = nact;
	}

	public float getXv() {
		return xv;
	}

	public void setXv(float xv) {
		this.xv = xv;
	}

	public float getYv() {
		return yv;
	}

	public void setYv(float yv) {
		this.yv = yv;
	}

	public int getContchoque() {
		return contchoque;
	}

	public void setContchoque(int contchoque) {
		this.contchoque = contchoque;
	}

	public float getAnguloreal() {
		return anguloreal;
	}

	public void setAnguloreal(float anguloreal) {
		this.anguloreal = anguloreal;
	}

	public float getVreal() {
		return vreal;
	}

	public void setVreal(float vreal) {
		this.vreal = vreal;
	}			
	
	public float getVMax() {
		return coche_vmax;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public boolean isAcelerando() {
		return acelerando;
	}

	public void setAcelerando(boolean acelerando) {
		this.acelerando = acelerando;
	}	

	public int getCarrilinicial() {
		return carrilinicial;
	}

	public void setCarrilinicial(int carrilinicial) {
		this.carrilinicial = carrilinicial;
	}

	public int getNumero() {
		return numero;
	}

}
