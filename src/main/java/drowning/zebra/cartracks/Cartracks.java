/*
 * Runs one race of a top-down car game as an Android activity that is also the OpenGL renderer and
 * the listener for touch and an external game controller. Once the license check allows it, go()
 * builds a full-screen GLSurfaceView that draws only on request, loads settings and sounds, and
 * builds the level and four cars. A repeating countdown timer then calls gameLoop about every 30
 * ms on the main thread to run the start lights, the cars, the ranking and the finish delay, and
 * to request a frame. onDrawFrame runs on the GL thread and reads the same static fields to draw
 * the track, cars, minimap, clock, lap and speed gauge, or a ready or results screen while pulso
 * is set. Textures are looked up by fixed positions in one shared list, so the add order in
 * readTexturesComun and readTexturesLevel or readTexturesLevelHD must not change.
 */
package drowning.zebra.cartracks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.flurry.android.FlurryAgent;
import com.heyzap.sdk.HeyzapLib;
import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Most race state lives in static fields that both the main-thread game loop and the GL-thread
 * drawing read and write. Drawing waits on the flags texturas_cargadas, paths_cargados and pulso,
 * and on the texture count.
 */
public class Cartracks extends Activity implements GLSurfaceView.Renderer, MediaPlayer.OnCompletionListener, View.OnTouchListener, IStatusListener,IJoystickListener,IButtonListener  {

	/**
	 * A new checker is built on every onStart, and its callback decides whether go() runs at all.
	 */
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Created in onStart on the main thread; the license callbacks post through it, so go(), the
	 * deny toast and finish() run on that thread.
	 */
	private Handler mHandler;
	/**
	 * Opened lazily by checkPreferences; every getter and setter below calls that first, so none
	 * of them sees a null field.
	 */
	private SharedPreferences preferences;
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// placeholder salt, replace with the app's own random bytes
	private static final byte[] SALT = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	/**
	 * Set by onTouch to TIME_DELAY ms ahead; until then dispatchTouchEvent forwards only ACTION_UP
	 * events.
	 */
	private long mLastTime;

	/**
	 * Set once onDrawFrame has called level.creaFondos; go() clears it so each race builds its
	 * backgrounds again.
	 */
	static boolean texturas_cargadas;
	/**
	 * Set once onDrawFrame has called level.creaPathsConMascara; gameLoop moves nothing until both
	 * this flag and texturas_cargadas are true.
	 */
	static boolean paths_cargados;

	/**
	 * Application context, used for toasts raised from the GL thread and from other threads.
	 */
	static Context context;
	private GLSurfaceView screen;
	private static final long TIEMPOSONIDO=350;
	public static Activity activity;
	/**
	 * Copied from the zeemote preference in go(); when true, touches only show a toast and the
	 * joystick and buttons drive the player's car.
	 */
	public static boolean zee;

	//levels
	public static long time;
	/**
	 * Picked at random from 1 to 8 in gameLoop, then passed to Level, creaBugs and creaFondos.
	 */
	public static int nivel;
	public static int ultimo;

	/**
	 * Read from preferences in go(); every sound effect and music call is guarded by these, so
	 * mSoundManager is only touched when sound is on.
	 */
	public static boolean sound, music;
	public static long fpsTime=0,frameTime=0;
	public static short framerate;
	public static float avgFPS;
	/**
	 * While above zero, gameLoop lowers it by one per tick and onDrawFrame overlays the controls
	 * image at index 147.
	 */
	int contcontroles;
	/**
	 * Filled by refreshTimer on the GL thread and read by dibujaTime in the same frame; hora is
	 * computed but not drawn.
	 */
	int hora,minutos,segundos;

	/**
	 * Wall-clock milliseconds; timerfin of 0 means the race is still running, so refreshTimer
	 * measures up to the current time instead.
	 */
	static long timerinicio,timerfin;

	/**
	 * Set in onSurfaceChanged: true for surfaces at least 480 px wide unless lowmemory is set; it
	 * picks the four-tile background and the minimap at index 154.
	 */
	static boolean hd;
	static boolean lowmemory=false;

	/**
	 * Milliseconds that onTouch adds to the current time to build mLastTime.
	 */
	public static final int TIME_DELAY =100;

	/**
	 * Started once per resume by onDrawFrame when music is on; fin() stops, resets, releases and
	 * nulls it.
	 */
	static MediaPlayer mediap_nivel;

	/**
	 * Direct float buffers in native byte order, built in onSurfaceCreated; buffervertex and
	 * buffertexture form the unit quad that nearly every draw call reuses.
	 */
	public FloatBuffer buffervertex,buffertexture,linevertex;
	/**
	 * Rewritten every frame by dibujaFondo, so they must not be shared with other draws.
	 */
	FloatBuffer buffervertexfondo,buffertexturefondo;

	/**
	 * A unit square centred on the origin, in triangle-strip order; each draw translates to the
	 * sprite's centre and scales by its size in pixels, and vertex_xyz.length/3 gives the 4
	 * vertices.
	 */
	float[] vertex_xyz = {-0.5f,-0.5f,0, 0.5f,-0.5f,0, -0.5f,0.5f,0, 0.5f,0.5f,0};
	float[] texture_uv = {0,0, 1,0, 0,-1, 1,-1};
	/**
	 * Only the starting values; dibujaFondo overwrites the buffer made from this each frame.
	 */
	float[] texture_uv_fondo = {0,0, 1,0, 0,-1, 1,-1};
	float[] line_xyz = {0,-1,0, 0,1,0};

	static int mVertexBufferId, mTextureBufferId;
	/**
	 * Stored in onSurfaceCreated; every drawing helper uses this field instead of the frame's
	 * argument, so they may only run on the GL thread after the surface exists.
	 */
	public static GL10 glmain;

	/**
	 * initgame with game_running makes the next gameLoop build a fresh level and cars; initmusic
	 * records whether music has started since onResume.
	 */
	public static boolean initgame, initmusic;
	boolean game_running;
	/**
	 * Read from the actualcircuit preference; it keys the stored best time, and values of 1000 and
	 * above are treated as internet levels in onTouch.
	 */
	public static int numerocircuito;
	/**
	 * When false, gameLoop saves the scores and finishes the activity; tapping the results screen
	 * clears it.
	 */
	public static boolean level_running;
	/**
	 * Set true for each new race in gameLoop, which makes the start angle 180 degrees before any
	 * vertical-start correction.
	 */
	public static boolean reverse;

	/**
	 * Requested speed from touch or controller, clamped to the player car's coche_vmax;
	 * dibujaSpeed draws it as a needle and dibujaButton picks an image from it.
	 */
	public static float motor = 0;

	/**
	 * Whether the cars sit on the starting grid; onDrawFrame clears it while a message is shown so
	 * the first tick after the tap places them again.
	 */
	public static boolean parrillapuesta=false;
	/**
	 * Every GL texture by position: indices 0 to 149 come from readTexturesComun and 150 upward
	 * from the level loaders, and draw code uses those numbers directly.
	 */
	public static ArrayList<Texture> textures = new ArrayList<Texture>();
	public Camera camera;
	public static Bitmap minimap;
	/**
	 * Minimap size in the 240x320 reference layout, scaled by ratiow and ratioh when drawn.
	 */
	public int tam_minimap=48;
	/**
	 * Half the surface width in pixels; cars and backgrounds are centred on it unless near a map
	 * edge.
	 */
	public static int  mediow;
	static int medioh;
	/**
	 * Surface size in pixels from onSurfaceChanged.
	 */
	public static int ancho=0,alto=0;
	/**
	 * Pixels per unit of the 240x320 reference layout, so most offsets and sizes below are written
	 * in reference units times these.
	 */
	static float ratiow,ratioh;

	/**
	 * True while a message screen waits for a tap; meanwhile the timer only requests frames and
	 * gameLoop does not run.
	 */
	public static boolean pulso = false;
	/**
	 * 0 means no message, 1 the ready screen set in onSurfaceCreated, 2 the results screen set in
	 * finlevel2.
	 */
	public static int tipoMensaje  = 0;
	/**
	 * Set with Menu.finalizado when gameLoop ends the race.
	 */
	public static boolean finalizado = false;

	GL11 gl11main;
	/**
	 * Holds the thread that finlevel2 starts to save the level data.
	 */
	static MandarCarrera mc = null;
	static boolean gameover;
	public static Level level;
	/**
	 * 1 when the testcar preference is on (opponents inactive, no results), 2 when internetcars is
	 * on (flags shown), 3 otherwise; internetcars wins if both are set.
	 */
	public static int modo;
	public static int lap;
	/**
	 * Start-light countdown in gameLoop ticks, set to 100 for each race and lowered to 0.
	 */
	int contsemaforo;
	/**
	 * Finish delay in ticks: finlevel sets 100, and finlevel2 runs when gameLoop brings it back to
	 * 0.
	 */
	static int contespera;
	/**
	 * Race points per car index; calculaPuntos fills score0 to score3.
	 */
	public static int score0;
	public static int score1;
	public static int score2;
	public static int score3;
	public static int score4;
	public static int score5;

	//karts
	public static Coche[] bugs;
	//TOTAL COCHES DE LA FORMULA
	public static final int TOTALCARS=4;

	/**
	 * Static, so it is built once and kept for later races; ids 1 to 9 are registered in go().
	 */
	public static SoundManager mSoundManager;

	/**
	 * The running MyCount; each one starts a replacement when it finishes, so this reference
	 * changes about every 10 seconds.
	 */
	public static MyCount counter;

	/**
	 * Builds the race screen and resets the race state; it is reached from the license callback
	 * through mHandler, so it runs on the main thread.
	 */
	public void go(){
		// 10 s with a 30 ms tick gives roughly 33 gameLoop calls per second; onFinish chains the
		// next timer.
		counter = new MyCount(10000, 30);
		counter.start();

		// Draw code looks textures up by index, so entries left from an earlier race would shift
		// every index.
		if(textures.size()>0)textures.clear();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		screen=new GLSurfaceView(this);
		// Requests a 16-bit depth buffer and takes the first matching config; depth testing stays
		// disabled in initGL and changeGl.
		screen.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser(){

			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				int[] attributes = new int[]{EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
				EGLConfig[] configs = new EGLConfig[1];
				int[] result = new int[1];
				egl.eglChooseConfig(display,attributes, configs, 1, result);
				return configs[0];
			}

		});

		screen.setRenderer(this);
		setContentView(screen);	
		// GLSurfaceView only accepts a render mode after setRenderer; in this mode frames are
		// drawn only when gameLoop or MyCount.onTick call requestRender.
		screen.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		screen.setOnTouchListener(this);
		activity=this;
		context=getApplicationContext();

		music=isMusic();
		sound=isSound();

		// If sound is off the manager may stay null, which is why every later sound call also
		// checks sound.
		if(sound){
			if(mSoundManager==null){
				// Initialize sound
				mSoundManager = new SoundManager();
				mSoundManager.initSounds(context);
				// Ids 1 to 5 are one-shot effects; ids 6 to 9 are the acceleration loops, chosen
				// as getSonidoAcel() plus 6.
				mSoundManager.addSound(1, R.raw.salida);
				mSoundManager.addSound(2, R.raw.decelerar);
				mSoundManager.addSound(3, R.raw.aplausos);
				mSoundManager.addSound(4, R.raw.semaforo32);
				mSoundManager.addSound(5, R.raw.semaforo1);

				mSoundManager.addSound(6, R.raw.acelerar1);
				mSoundManager.addSound(7, R.raw.acelerar2);
				mSoundManager.addSound(8, R.raw.acelerar3);
				mSoundManager.addSound(9, R.raw.acelerar4);
			}
		}

		conttapiz=1;
		acttapiz=0;
		zee=isZeemote();
		lowmemory = isLow();
		
		// These fields are static, so without this reset a new race would start with the last
		// race's flags.
		game_running=true;
		initgame=true;
		tipoMensaje  = 0;
		pulso = false;
		contespera = 0;
		contcontroles = 0;
		finalizado = false;
		parrillapuesta=false;
		texturas_cargadas=false;
		paths_cargados=false;
		// Read before gameLoop, because the best-time lookup for internet data uses it.
		numerocircuito=getActualCircuit();
		timerfin=0;
		// The level and the cars are built now, before the GL thread gets its surface and reads
		// them in readTexturesComun.
		gameLoop();
	}

	/**
	 * Each start opens an analytics session, logs the hour, minute and weekday of the launch, and
	 * runs a license check whose callback may start the race.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		Map<String, String> mapa = new HashMap<String, String>();
		Date date=new Date(System.currentTimeMillis());

		String hora = String.valueOf(date.getHours());
		String minutos = String.valueOf(date.getMinutes());
		String diasem = String.valueOf(date.getDay());

		mapa.put("diasem", diasem);
		mapa.put("hora", hora);
		mapa.put("minutos", minutos);
		FlurryAgent.onEvent("Hora ejecucion", mapa);
	    this.mHandler = new Handler();
	    this.mLicenseCheckerCallback = new MyLicenseCheckerCallback();

	    String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	    this.mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
	    // The answer arrives later in MyLicenseCheckerCallback; nothing in the race starts before
	    // allow().
	    this.mChecker.checkAccess(mLicenseCheckerCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen on
		setContentView(R.layout.main); 
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			if(Menu.controller!=null){
				Menu.controller.removeButtonListener(this);
				Menu.controller.removeJoystickListener(this);
				Menu.controller.removeStatusListener(this);
			}
		} catch (Exception e) {}

		if(isZeemote()){
			Menu.controller.addStatusListener(this);
			Menu.controller.addButtonListener(this);
			Menu.controller.addJoystickListener(this);
		}
		
		// Makes the next gameLoop build a new level and cars, and lets onDrawFrame start the music
		// again.
		initgame=true;
		game_running=true;
		initmusic=false;
	}

	/**
	 * Stops the race: clears the running flags, stops the looped engine sound, releases the music
	 * player and cancels the timer, so gameLoop no longer ticks until go() runs again.
	 */
	private void fin(){
		game_running=false;
		level_running=false;
		gameover=false;
		
		if (sound && sonidoacel!=-1){
			mSoundManager.stopSound(idsoundacel);
			}
		sonidoacel=-1;
		
		tipoMensaje = 0;
		if(music && mediap_nivel!=null){
			mediap_nivel.stop();
			mediap_nivel.reset();
			mediap_nivel.release();
			mediap_nivel=null;
		}
		if(counter!=null){
			counter.cancel();
			counter = null;
		}
		game_running=false;
	}
	@Override
	protected void onPause() {

		super.onPause();

		try {
			if(Menu.controller!=null){
				Menu.controller.removeButtonListener(this);
				Menu.controller.removeJoystickListener(this);
				Menu.controller.removeStatusListener(this);
			}
		} catch (Exception e) {}
		
		fin();
	}	

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the GL thread whenever a context is created: saves the GL handles, builds the quad
	 * buffers, shows the ready screen and loads the 150 common textures.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glmain = gl;
		gl11main = (GL11)gl;

		initGL();

		//create buffer for vertex
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertex_xyz.length * 4);
		// GL reads these buffers as raw memory, so they must be direct and in the platform's byte
		// order.
		byteBuf.order(ByteOrder.nativeOrder());
		buffervertex = byteBuf.asFloatBuffer();
		buffervertex.put(vertex_xyz);
		// Rewinds so GL reads from the first float.
		buffervertex.position(0);

		//create buffer for texture
		byteBuf = ByteBuffer.allocateDirect(texture_uv.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffertexture = byteBuf.asFloatBuffer();
		buffertexture.put(texture_uv);
		buffertexture.position(0);		

		//create buffer for line
		byteBuf = ByteBuffer.allocateDirect(line_xyz.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		linevertex = byteBuf.asFloatBuffer();
		linevertex.put(line_xyz);
		linevertex.position(0);	

		//create buffer for the background's texture window
		byteBuf = ByteBuffer.allocateDirect(texture_uv_fondo.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffertexturefondo = byteBuf.asFloatBuffer();
		buffertexturefondo.put(texture_uv_fondo);
		buffertexturefondo.position(0);		

		//create buffer for the background's screen quad
		byteBuf = ByteBuffer.allocateDirect(vertex_xyz.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffervertexfondo = byteBuf.asFloatBuffer();
		buffervertexfondo.put(vertex_xyz);
		buffervertexfondo.position(0);		

		// The ready screen stays until a tap or the fire button clears pulso.
		pulso=true;
		tipoMensaje  = 1;

		//carga texturas comunes
		readTexturesComun();
	}

	/**
	 * GL_REPLACE makes each texel replace the fragment colour, so sprites show their image
	 * colours; depth, dithering and lighting are off for flat 2D drawing.
	 */
	private void initGL() {
		glmain.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		glmain.glDisable(GL10.GL_DEPTH_TEST);
		glmain.glDisable(GL10.GL_DITHER);
		glmain.glDisable(GL10.GL_LIGHTING);
		glmain.glShadeModel(GL10.GL_SMOOTH);
		glmain.glEnable(GL10.GL_TEXTURE_2D);
		glmain.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		glmain.glClearColor(0, 0, 0, 1);
		glmain.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

	}

	/**
	 * Example: a 480x800 surface gives mediow 240, medioh 400, ratiow 2, ratioh 2.5 and hd true,
	 * unless lowmemory forces it off.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		ancho=width;
		alto=height;
		mediow=ancho/2;
		medioh=alto/2;

		ratiow=ancho/240f;
		ratioh=alto/320f;

		if(ancho>=480)hd=true;
		else hd=false;

		if(lowmemory)hd=false;
		
		changeGl();

	}

	/**
	 * One main-thread tick: builds the race when asked, advances lights, cars, finish delay and
	 * ranking while level_running, then saves and closes once level_running is false.
	 */
	private void gameLoop(){

		// finish() only schedules the close, so the rest of this method still runs on this tick.
		if (gameover && !pulso) {
			setNivel(nivel);
			finish();
		}

		if(game_running && initgame){		

			// The internet setting is checked last, so it overrides the test-car setting.
			modo=3;
			if(isTestCar())modo=1;
			if(isInternetCars())modo=2;
			Random rnd=new Random();
			// nextInt(8) gives 0 to 7, so nivel runs 1 to 8.
			nivel = rnd.nextInt(8)+1;
			reverse=true;

			contsemaforo=100;
			gameover=false;
			initgame=false;
			//crea el nivel
			level=new Level(nivel);

			// Internet opponents need the player's car index and this circuit's stored best time.
			if(modo!=1 )if(  isInternetCars() ){
				level.getInternetData((getNumCarSel()-1),getTimeCircuit(numerocircuito));
			}

			//creo el array con los bugs
			bugs = new Coche[TOTALCARS];
			// Must follow the Level constructor, since creaBugs reads level.otroscoches and
			// level.paises.
			creaBugs(nivel);

			//creo  camara
			camera = new Camera(512,512);
		}

		// The race only advances while level_running; the frame request at the end of this block
		// is what keeps the screen redrawing.
		if (level_running){

			// Waits until the GL thread has built the backgrounds and lane paths, because
			// parrillaBugs reads level.carriles.
			if(texturas_cargadas && paths_cargados){	

				if(!parrillapuesta){
					// parrillaBugs returns false on any exception, so placement is simply retried
					// on the next tick.
					parrillapuesta=parrillaBugs();
				}

				for(int j=0;j<TOTALCARS;j++){
					// Cars stay frozen during the lights, while a message is up and during the
					// finish delay.
					if(bugs[j].isActivo() && contsemaforo==0 && ! pulso  && contespera==0){
						bugs[j].refresh();
					}
				}

				if(contcontroles>0)contcontroles--;

				// 100 ticks at about 30 ms give a finish pause of roughly 3 seconds before
				// finlevel2 shows results.
				if(contespera>0){
					contespera--;
					if(contespera<0)contespera=0;
					if(contespera==0){
						finlevel2();
					}
				}

				// Beeps at 99 and 60 (sound 4) and a last tone at 20 (sound 5), matching
				// dibujaSemaforo's image changes at 60 and 20.
				if(contsemaforo>0){
					contsemaforo--;
					if(contsemaforo==99) {
						if(sound)mSoundManager.playSound(4);
					}
					if(contsemaforo==60) {
						if(sound)mSoundManager.playSound(4);
					}
					if(contsemaforo==20) {
						if(sound)mSoundManager.playSound(5);
					}
					
				}
				// The clock starts when the countdown reaches 1, one tick before the cars may
				// move.
				if (contsemaforo==1 && contespera==0 && tipoMensaje != 2) {
					timerinicio = System.currentTimeMillis();
				}
				// Ranking is recomputed every tick while racing, so labels and results read
				// current places.
				if(contsemaforo==0 && ! pulso  && contespera==0)Level.ranking();
			}

			screen.requestRender();
		}

		// Reached after a tap on the results screen or when level_running was never set; scores
		// are stored before the activity closes.
		if (level_running==false){
			Menu.resumido=false;
			grabarPuntos();
			finalizado=true;
			Menu.finalizado=true;
			finish();

		}

	}

	/**
	 * Every car is scored with the player's selected car number as its tier, so only the place
	 * changes the points between cars.
	 */
	void calculaPuntos(){
		score0=puntosPorRanking(bugs[0].getRanking(),getNumCarSel());
		score1=puntosPorRanking(bugs[1].getRanking(),getNumCarSel());
		score2=puntosPorRanking(bugs[2].getRanking(),getNumCarSel());
		score3=puntosPorRanking(bugs[3].getRanking(),getNumCarSel());


	}
	/**
	 * Indices 0 to 4 select their own field; any other value, including negatives, returns score5.
	 */
	static int score(int i){
		return i==0?score0:i==1?score1:i==2?score2: i==3?score3: i==4?score4:score5;
	}

	/**
	 * With TOTALCARS at 4, only bugscore0 to bugscore3 are written, from the values of the last
	 * calculaPuntos.
	 */
	void grabarPuntos(){
		for(int i=0;i<TOTALCARS;i++){
			if (i==0)setScoreBug0(score0);
			if (i==1)setScoreBug1(score1);
			if (i==2)setScoreBug2(score2);
			if (i==3)setScoreBug3(score3);
			if (i==4)setScoreBug4(score4);
			if (i==5)setScoreBug5(score5);
		}
	}

	/**
	 * Base points rise with the tier of the selected car. Example: ncs 7 gives tier 3 and 150
	 * points; rank 2 earns 75, rank 3 earns 37 by integer division, and rank 4 earns 0.
	 */
	static int puntosPorRanking(int rank,int ncs){
		int v=0;

		// Cars numbered from 30 share tiers with the first ones: 34 becomes 4, tier 2, 120 points.
		if(ncs>=30)ncs-=30;
		// Integer tier: 0 to 2 gives 1, 3 to 5 gives 2, up to 27 to 29 giving 10; any tier above
		// 10 keeps the base 100.
		int m=(ncs-(ncs%3))/3 +1;

		v=100;
		if(m==2)v=120;
		if(m==3)v=150;
		if(m==4)v=300;
		if(m==5)v=400;
		if(m==6)v=500;
		if(m==7)v=700;
		if(m==8)v=800;
		if(m==9)v=900;
		if(m==10)v=1000;

		//puntos por lugar, a primeros puntos y a ultimo ninguno
		if(rank!=1){
			if(rank==2)v/=2;
			else if(rank==3)v/=4;
			else v=0;
		}

		return v;
	}
	/**
	 * Each setter writes one key and commits at once, so the value is on disk before the method
	 * returns.
	 */
	public void setScoreBug0(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore0", bs);
		editor.commit();
	}
	public void setScoreBug1(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore1", bs);
		editor.commit();
	}
	public void setScoreBug2(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore2", bs);
		editor.commit();
	}
	public void setScoreBug3(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore3", bs);
		editor.commit();
	}
	public void setScoreBug4(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore4", bs);
		editor.commit();
	}
	public void setScoreBug5(int bs) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bugscore5", bs);
		editor.commit();
	}

	/**
	 * Each getter returns 0 when the key has never been stored.
	 */
	public int getScoreBug0() {
		checkPreferences();
		return preferences.getInt("bugscore0", 0);
	}
	public int getScoreBug1() {
		checkPreferences();
		return preferences.getInt("bugscore1", 0);
	}
	public int getScoreBug2() {
		checkPreferences();
		return preferences.getInt("bugscore2", 0);
	}
	public int getScoreBug3() {
		checkPreferences();
		return preferences.getInt("bugscore3", 0);
	}
	public int getScoreBug4() {
		checkPreferences();
		return preferences.getInt("bugscore4", 0);
	}
	public int getScoreBug5() {
		checkPreferences();
		return preferences.getInt("bugscore5", 0);
	}


	public int getScoreChamp0() {
		checkPreferences();
		return preferences.getInt("champscore0", 0);
	}
	public int getScoreChamp1() {
		checkPreferences();
		return preferences.getInt("champscore1", 0);
	}
	public int getScoreChamp2() {
		checkPreferences();
		return preferences.getInt("champscore2", 0);
	}
	public int getScoreChamp3() {
		checkPreferences();
		return preferences.getInt("champscore3", 0);
	}
	
	public int getScoreChamp4() {
		checkPreferences();
		return preferences.getInt("champscore4", 0);
	}
	public int getScoreChamp5() {
		checkPreferences();
		return preferences.getInt("champscore5", 0);
	}
	/**
	 * Same index mapping as score(i): 0 to 4 select their own key and any other value reads
	 * champscore5.
	 */
	int scorechamp(int i){
		return i==0?getScoreChamp0():i==1?getScoreChamp1():i==2?getScoreChamp2(): i==3?getScoreChamp3(): i==4?getScoreChamp4():getScoreChamp5();
	}


	/**
	 * Puts every car on the first point of its lane's path with the same start angle creaBugs
	 * used, and reports false if any step throws.
	 */
	boolean parrillaBugs(){
		boolean exito=true;

		try{

			//colocar los bugs en la posicion de parrilla
			int desfx,desfy;

			float ang=0;
			if (reverse==false)ang=0;
			else ang=180;

			// pos is the circuit's start segment; a non-zero alignment there marks a vertical
			// start and turns the angle by -90, so 180 becomes 90.
			int pos=Menu.circuitos.getInic(getActualCircuit());
			desfx=0;
			desfy=0;

			//compruebo si salgo por horizontal o vertical
			//0=horizontal 1=vertical
			int[] alin=Menu.circuitos.getCircuit(getActualCircuit());

			if(alin[pos]!=0)ang-=90;

			// Lanes run 1 to 4, hence carril-1 as the index into level.carriles.
			bugs[0].setCarrilinicial(bugs[0].carril);
			bugs[0].setX(level.carriles[bugs[0].carril-1].points[0].getX() + desfx);
			bugs[0].setY(level.carriles[bugs[0].carril-1].points[0].getY() +desfy);	
			bugs[0].setAnguloMotor(ang);

			bugs[1].setCarrilinicial(bugs[1].carril);
			bugs[1].setX(level.carriles[bugs[1].carril-1].points[0].getX() + desfx);
			bugs[1].setY(level.carriles[bugs[1].carril-1].points[0].getY() + desfy);
			bugs[1].setAnguloMotor(ang);

			bugs[2].setCarrilinicial(bugs[2].carril);
			bugs[2].setX(level.carriles[bugs[2].carril-1].points[0].getX() +desfx);
			bugs[2].setY(level.carriles[bugs[2].carril-1].points[0].getY() + desfy);
			bugs[2].setAnguloMotor(ang);

			bugs[3].setCarrilinicial(bugs[3].carril);
			bugs[3].setX(level.carriles[bugs[3].carril-1].points[0].getX() + desfx);
			bugs[3].setY(level.carriles[bugs[3].carril-1].points[0].getY() +desfy);
			bugs[3].setAnguloMotor(ang);


		}catch(Exception e){exito=false;}

		return exito;
	}



	/**
	 * Creates the four cars: the player at index 0 and three opponents, each in a different lane
	 * from 1 to 4 and, when chosen at random, with a car number near the player's.
	 */
	void creaBugs(int nivel){
		//creamos los vehiculos de este nivel
		//numero de bug coincide con indice del array

		int vid;
		float ang;
		Random rnd;
		boolean activo0=true;
		boolean activor=true;

		// Same angle rule as parrillaBugs: 0 or 180, then minus 90 for a vertical start.
		if (reverse==false)ang=0;
		else ang=180;

		// Player car number is the 1-based preference minus 1; in test mode it comes from the
		// menu's car list instead and the opponents are created inactive.
		vid=(getNumCarSel()-1);
		if(modo==1){
			activo0=true;
			activor=false;
			//quitamos 1 al numero porque comienza por 1
			vid=Menu.coches.getCoche(Menu.numcar-1).numero-1;
		}

		//obtengo angulo adecuado en caso de ser salida vertical
		int pos=Menu.circuitos.getInic(getActualCircuit());

		//compruebo si salgo por horizontal o vertical
		//0=horizontal 
		//1=vertical
		int[] alin=Menu.circuitos.getCircuit(getActualCircuit());

		if(alin[pos]!=0)ang-=90;

		rnd=new Random();
		//usuario pone el coche, quien decide por que carril va
		int c=rnd.nextInt(4)+1;
		// With car index 0 selected and under 200 money, the player always starts in lane 4.
		if((getNumCarSel()-1 )== 0 && getDinero()<200)c=4;
		bugs[0] = new Coche(0,ang,0,0,vid,activo0,c);
		bugs[0].pais = getPais();

		int s;
		// Lanes are redrawn until free, so the four cars end in four different lanes.
		c=rnd.nextInt(4)+1;
		while(c==bugs[0].carril)c=rnd.nextInt(4)+1;
		// -1 in level.otroscoches means pick an opponent at random near the player's car; any
		// other value is a preset car number for that lane.
		if (level.otroscoches[c-1]==-1){
			//ponemos otros coches, aleatoriamente
			s=(getNumCarSel()-1);
			while ( s==(getNumCarSel()-1)){
				// Example: numcarsel 10 gives player 9 and s from 6 to 11, retried while 9;
				// numcarsel 35 gives s from 1 to 6. The result is clamped to 0..27.
				if ((getNumCarSel()-1 )>29) s=(rnd.nextInt(6)-3)+(getNumCarSel()-30)-1;
				else s=(rnd.nextInt(6)-3)+(getNumCarSel()-1);
				if (s>27)s=27;
				if(s<0)s=0;

			}
		}else{
			s= level.otroscoches[c-1];
		}

		bugs[1] = new Coche(1,ang,0,0,s,activor,c);
		bugs[1].pais = level.paises[c-1];
		
		c=rnd.nextInt(4)+1;
		while(c==bugs[1].carril || c==bugs[0].carril)c=rnd.nextInt(4)+1;
		// The second opponent must differ from the first and the player; offsets run -3 to 3, and
		// a player from 30 up resets any s under 30 to the player's number, which forces another
		// draw.
		if (level.otroscoches[c-1]==-1){
			while (s==bugs[1].getNumero() || s == (getNumCarSel()-1)){
				s=(rnd.nextInt(7)-3)+(getNumCarSel()-1);
				if((getNumCarSel()-1)>29 && s< 30)s=(getNumCarSel()-1);
				if(getNumCarSel()<30 && s> 27)s=27;
				
				if (s>55)s=55;
				if(s<0)s=0;
			}
		}else{
			s= level.otroscoches[c-1];
		}
		bugs[2] = new Coche(2,ang,0,0,s,activor,c);
		bugs[2].pais = level.paises[c-1];
		
		c=rnd.nextInt(4)+1;
		while(c==bugs[1].carril || c==bugs[0].carril || c==bugs[2].carril)c=rnd.nextInt(4)+1;
		if (level.otroscoches[c-1]==-1){
			// The last opponent uses offsets -3 to 4 and must differ from both other opponents and
			// the player, clamped to 0..27.
			while (s==bugs[2].getNumero() || s==bugs[1].getNumero() || s == (getNumCarSel()-1)){
				if ((getNumCarSel()-1 )>29)s=( rnd.nextInt(8)-3)+(getNumCarSel()-30)-1;
				else s=( rnd.nextInt(8)-3)+(getNumCarSel()-1);	
				if (s>27)s=27;
				if(s<0)s=0;
			}

		}else{
			s= level.otroscoches[c-1];
		}	
		bugs[3] = new Coche(3,ang,0,0,s,activor,c);
		bugs[3].pais = level.paises[c-1];

	}




	/**
	 * The orthographic projection maps one GL unit to one pixel with the origin at the
	 * bottom-left, which all translate and scale values in this class assume.
	 */
	private void changeGl(){
		glmain.glViewport(0, 0, ancho, alto);
		glmain.glMatrixMode(GL10.GL_PROJECTION);
		glmain.glLoadIdentity();
		glmain.glOrthof(0, ancho, 0, alto, 0, 1);
		glmain.glShadeModel(GL10.GL_FLAT);

		glmain.glDisable(GL10.GL_DEPTH_TEST);
		glmain.glDepthFunc(GL10.GL_GREATER);

		glmain.glDisable(GL10.GL_BLEND);

		
	}



	/**
	 * GL-thread frame: builds the backgrounds once, then draws either the message screens while
	 * pulso is set or the full race view once all 150 common textures are present.
	 */
	public void onDrawFrame(GL10 gl) {
		anim++;
		if (anim>100)anim=0;

		// State is reset every frame because helpers such as dibujaSpeed and showControles switch
		// blending on and off; the alpha test drops texels at or below 0.3 alpha.
		glmain.glEnable(GL10.GL_TEXTURE_2D);
		glmain.glAlphaFunc(GL10.GL_GREATER, 0.3f);
		glmain.glEnable(GL10.GL_ALPHA_TEST);
		glmain.glDisable(GL10.GL_BLEND);
		glmain.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Building the backgrounds belongs on the GL thread, but a Toast needs the UI thread,
		// hence runOnUiThread.
		if (texturas_cargadas==false && level!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(context, "Circuit loaded!", Toast.LENGTH_SHORT); 
					toast.show();
				}
			});

			level.creaFondos(nivel);
			texturas_cargadas=true;
		}

		if(pulso){
			// Lane paths are built here only while a message is shown, so the cars cannot move
			// before the ready screen has drawn at least once.
			if (paths_cargados==false && level!=null){
				level.creaPathsConMascara(numerocircuito);
				paths_cargados=true;
			}

			if(tipoMensaje > 0){

				// Music starts on the first drawn frame after a resume, whichever branch draws it.
				if(initmusic==false && mediap_nivel!=null && music){
					mediap_nivel.start();
					initmusic=true;
				}


				// While a message is up the background follows the camera instead of the player's
				// car.
				if(camera!=null){
					camera.refresh();
					if(hd) {
						//dibuja fondo
						dibujaFondoHD(camera.getX(),camera.getY());
					}else{
						//dibuja fondo
						dibujaFondo(camera.getX(),camera.getY());
					}


					if(tipoMensaje == 1) {
						dibujaReadygo();
					}
					// Cleared on every message frame so the first gameLoop tick after the tap puts
					// the cars back on the grid.
					parrillapuesta=false;

					if(tipoMensaje == 2) {
						dibujaTime();
						showRanking();
					}

				}
			}

		}else{

			// 150 or more entries means readTexturesComun has finished, so the fixed indices below
			// exist.
			if (textures.size()>149 && gameover==false && level_running==true){

				if(initmusic==false && mediap_nivel!=null && music){
					mediap_nivel.start();
					initmusic=true;
				}

				//aqui toda la parte de dibujar
				if(hd) {
					//dibuja fondo
					dibujaFondoHD(bugs[0].getX(),bugs[0].getY());
				}else{
					//dibuja fondo
					dibujaFondo(bugs[0].getX(),bugs[0].getY());
				}

				glmain.glEnable(GL10.GL_TEXTURE_2D);
				glmain.glAlphaFunc(GL10.GL_GREATER, 0.3f);
				glmain.glEnable(GL10.GL_ALPHA_TEST);
				glmain.glDisable(GL10.GL_BLEND);
				glmain.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

				glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
				glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

				//dibuja los bugs, muevelos sobre el dibujo del fondo
				//dibuja bug protagonista
				float xs;
				float xpantalla=0.0f;
				float ypantalla=0.0f;

				// Camera: the player is centred unless near an edge of the 1024-unit map, where
				// the map stops scrolling and the car moves off centre. Example with ratiow 2 and
				// mediow 240: xs is 1808, so x 950 gives xpantalla 332 and x 60 gives 120.
				xs=(1024f*ratiow) - mediow;

				// Default screen spot for the player is the centre; the edge checks below override
				// it near the map borders.
				xpantalla = mediow;
				ypantalla = medioh;

				if(bugs[0].getX()*ratiow > xs){
					xpantalla = mediow + ((bugs[0].getX()*ratiow)-xs);
				}
				if(bugs[0].getX()*ratiow < mediow){
					xpantalla = bugs[0].getX()*ratiow;
				}
				float ys=(1024f*ratioh) - medioh;


				if(bugs[0].getY()*ratioh > ys ){
					ypantalla = medioh + ((bugs[0].getY()*ratioh)-ys);
				}
				if(bugs[0].getY()*ratioh < medioh){
					ypantalla = bugs[0].getY()*ratioh;
				}

				float xb=0,xf=0,yb,yf,xc=0,yc=0;

				for (int i=0;i<TOTALCARS;i++){
					if (bugs[i].isActivo()){

						//calcula la posicion sobre la imagen
						if(i!=0){
							// Opponents are placed relative to the player: xc is xpantalla minus
							// the world gap in pixels. Example: ratiow 2, player x 500 drawn at
							// 240, opponent x 460 gives xc 160.
							xb=bugs[0].getX()*ratiow;
							xf=bugs[i].getX()*ratiow;
							xc=xpantalla-(xb-xf);
							yb=bugs[0].getY()*ratioh;
							yf=bugs[i].getY()*ratioh;
							yc=ypantalla-(yb-yf);
						}

						// Opponents whose centre is off screen are skipped; the player's car is
						// always drawn.
						if(i==0 || (i!=0 && xc >= 0  && yc >= 0 && xc < (0+ancho) && yc < (0+alto))){
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();
							if (i==0)glmain.glTranslatef(xpantalla, ypantalla, 0); 
							else glmain.glTranslatef((xc),(yc),0);


							glmain.glRotatef((bugs[i].getAnguloMotor()),0,0,1); 
							// Height scales by ratiow as well as width, so the car keeps its image
							// proportions on any screen shape.
							glmain.glScalef(bugs[i].getAncho()*ratiow, bugs[i].getAlto()*ratiow,1);

							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(bugs[i].getDibujo()).texture[0]);  

							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


							int valor=bugs[i].getRanking();

							// Place numbers only appear once the lights have finished.
							if(contsemaforo==0){

								if(i==0){
									//coche jugador
									if(bugs[i].getAnguloreal()>=315 || bugs[i].getAnguloreal()<45  ){
										printNums(xpantalla-18*ratiow,ypantalla,(int)(8f*ratiow),3,valor);
										if(modo==2)printFlag(xpantalla-26*ratiow,ypantalla,(int)(8f*ratiow),70) ;
									}

									if(bugs[i].getAnguloreal()>=45 && bugs[i].getAnguloreal()<135  ){
										printNums(xpantalla,ypantalla-18*ratioh,(int)(8f*ratiow),3,valor);
										if(modo==2)printFlag(xpantalla,ypantalla-30*ratioh,(int)(8f*ratiow),70) ;
									}

									if(bugs[i].getAnguloreal()>=135 && bugs[i].getAnguloreal() < 225   ){
										printNums(xpantalla+18*ratiow,ypantalla,(int)(8f*ratiow),3,valor);
										if(modo==2)printFlag(+xpantalla+26*ratiow,ypantalla,(int)(8f*ratiow),70) ;
									}

									if(bugs[i].getAnguloreal()>=225 && bugs[i].getAnguloreal() < 315   ){
										printNums(xpantalla,ypantalla +18*ratioh,(int)(8f*ratiow),3,valor);
										if(modo==2)printFlag(xpantalla,ypantalla+30*ratioh,(int)(8f*ratiow),70) ;
									}

								}else{

									//coches de la ia

									int col=1;
									// Digit sets: opponent 1 uses tipo 4, opponent 2 tipo 1,
									// opponent 3 tipo 5, and the player tipo 3.
									if(i==1)col=4;
									if(i==3)col=5;

									if(bugs[i].getAnguloreal()>=315 || bugs[i].getAnguloreal()<45  ){
										printNums(xc-18*ratiow,yc,(int)(8f*ratiow),col,valor);
										if(modo==2)printFlag(xc-26*ratiow,yc,(int)(8f*ratiow),i+70) ;
									}

									if(bugs[i].getAnguloreal()>=45 && bugs[i].getAnguloreal()<135  ){
										printNums(xc,yc-18*ratioh,(int)(8f*ratiow),col,valor);
										if(modo==2)printFlag(xc,yc-30*ratioh,(int)(8f*ratiow),i+70) ;
									}

									if(bugs[i].getAnguloreal()>=135 && bugs[i].getAnguloreal() < 225   ){
										printNums(xc+18*ratiow,yc,(int)(8f*ratiow),col,valor);
										if(modo==2)printFlag(+xc+26*ratiow,yc,(int)(8f*ratiow),i+70) ;
									}

									if(bugs[i].getAnguloreal()>=225 && bugs[i].getAnguloreal() < 315   ){
										printNums(xc,yc +18*ratioh,(int)(8f*ratiow),col,valor);
										if(modo==2)printFlag(xc,yc+30*ratioh,(int)(8f*ratiow),i+70) ;
									}
								}
							}
						}
					}
				}


				//dibuja mini-mapa
				glmain.glMatrixMode(GL10.GL_MODELVIEW);
				// The minimap sits in the top-left corner, centred at (24, alto-24) in reference
				// units.
				glmain.glLoadIdentity();
				glmain.glTranslatef(tam_minimap/2*ratiow, alto-(tam_minimap/2*ratioh), 0); 
				glmain.glScalef(tam_minimap*ratiow, tam_minimap*ratioh,1);
				glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				if (hd)  glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(154).texture[0]);  
				else glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(151).texture[0]);  

				glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
				glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				//dibuja coches en el mini-mapa
				for(int i=0;i<TOTALCARS;i++){
					// World coordinates 0..1024 map onto the 48-unit minimap. Example: ratio 2 and
					// a car at (512, 256) gives a dot at x 48 and y alto-72.
					if (bugs[i].isActivo()){
						glmain.glMatrixMode(GL10.GL_MODELVIEW);
						glmain.glLoadIdentity();
						glmain.glTranslatef(bugs[i].getX()*tam_minimap/1024f*ratiow, alto- (tam_minimap*ratioh)+(bugs[i].getY()*tam_minimap/1024f*ratioh), 0); 
						glmain.glScalef(2*ratiow, 2*ratioh,1);
						glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
						glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						// Dots use indices 88, 87, 86 and 85, the coloured point images in the
						// common set.
						if (i==0) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(88).texture[0]);  
						if (i==1) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(87).texture[0]);  
						if (i==2) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(86).texture[0]);  
						if (i==3) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(85).texture[0]);  
						glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
						glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
						glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					}
				}


				// The clock only runs and shows after the lights reach 0.
				if(contsemaforo==0){
					refreshTimer();
					dibujaTime();
				}


				if(contcontroles>0){
					showControles();
				}
				dibujaLap();
				dibujaSpeed();

				if(contsemaforo>0){
					dibujaSemaforo();
				}

				//fps
				time = SystemClock.uptimeMillis();
				if (time >= frameTime + 1000f) {
					frameTime = time;                    
					avgFPS += framerate;
					framerate = 0;    
				}

				if (time >= fpsTime + 3000f) { // Current time ahead by 3.0 seconds
					fpsTime = time;

					avgFPS /= 3.0f;

					avgFPS=0;                
				}

				framerate++;
			}
		}
	}
	/**
	 * Draws the 1024-unit map as four 512-unit tiles (indices 150 to 153), each placed with the
	 * same screen anchor as the cars. Example: ratiow 2, mediow 240, tx 500 puts tile 1 centred at
	 * -248 and tile 2 at 776, both 1024 px wide and meeting at 264.
	 */
	private void dibujaFondoHD(float tx, float ty){
		//dibuja fondo

		float xs=(1024f*ratiow) - mediow;
		// Same edge rule as the car camera in onDrawFrame, so tiles and cars stay lined up.
		float xpantalla = mediow;
		float ypantalla = medioh;

		if(tx*ratiow > xs){
			xpantalla = mediow + ((tx*ratiow)-xs);
		}
		if(tx*ratiow < mediow){
			xpantalla = tx*ratiow;
		}
		float ys=(1024f*ratioh) - medioh;


		if(ty*ratioh > ys ){
			ypantalla = medioh + ((ty*ratioh)-ys);
		}
		if(ty*ratioh < medioh){
			ypantalla = ty*ratioh;
		}



		float xb=tx*ratiow;
		float xf=256f*ratiow;
		float xc=xpantalla-(xb-xf);
		float yb=ty*ratioh;
		float yf=256f*ratioh;
		float yc=ypantalla-(yb-yf);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(xc,(yc),0);

		glmain.glScalef(512f*ratiow, 512f*ratioh,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(150).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		xb=tx*ratiow;
		xf=768f*ratiow;
		xc=xpantalla-(xb-xf);
		yb=ty*ratioh;
		yf=256f*ratioh;
		yc=ypantalla-(yb-yf);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(xc,(yc),0);

		glmain.glScalef(512f*ratiow, 512f*ratioh,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(151).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		xb=tx*ratiow;
		xf=256f*ratiow;
		xc=xpantalla-(xb-xf);
		yb=ty*ratioh;
		yf=768f*ratioh;
		yc=ypantalla-(yb-yf);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(xc,(yc),0);

		glmain.glScalef(512f*ratiow, 512f*ratioh,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(152).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		xb=tx*ratiow;
		xf=768f*ratiow;
		xc=xpantalla-(xb-xf);
		yb=ty*ratioh;
		yf=768f*ratioh;
		yc=ypantalla-(yb-yf);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(xc,(yc),0);

		glmain.glScalef(512f*ratiow, 512f*ratioh,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(153).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}


	/**
	 * Fills the screen with one quad and moves a texture-coordinate window over the single
	 * 1024-unit background at index 150 instead of moving geometry.
	 */
	private void dibujaFondo(float tx, float ty){
		//dibuja fondo

		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(150).texture[0]); 
		// Linear filtering smooths the scaled window of the texture.
		glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

		float px1=0;
		float py1=0;

		float px2=ancho;
		float py2=0;

		float px3=0;
		float py3=alto;

		float px4=ancho;
		float py4=alto;

		//se presume, tapiz es una textura de 1024...1024
		float ax=(tx*ratiow- mediow)/(1024f*ratiow);
		// The window always spans 240/1024 horizontally and 320/1024 vertically, because
		// mediow/ratiow is 120 and medioh/ratioh is 160; ax is (tx-120)/1024 and ay is
		// (ty-160)/1024.
		float ay=(ty*ratioh- medioh)/(1024f*ratioh);

		float bx=(tx*ratiow + mediow)/(1024f*ratiow);
		float by=(ty*ratioh - medioh)/(1024f*ratioh);

		float cx=(tx*ratiow - mediow)/(1024f*ratiow);
		float cy=(ty*ratioh + medioh)/(1024f*ratioh);

		float dx=(tx*ratiow + mediow)/(1024f*ratiow);
		float dy=(ty*ratioh + medioh)/(1024f*ratioh);

		// Near the left or bottom edge the window slides back inside. Example: tx 50 gives ax
		// -0.068, so ax becomes 0 and bx becomes 0.234.
		if(ax < 0) {
			float rx=ax - 0;
			ax = 0;
			bx-=rx;
			cx-=rx;
			dx-=rx;
		}
		if(ay < 0){
			float ry=ay - 0;
			ay = 0;
			by-=ry;
			cy-=ry;
			dy-=ry;
		}

		// Near the right or top edge the window is pushed back so it ends at 1.
		if(bx > 1) {
			float rx=bx - 1;
			bx = 1;
			ax-=rx;
			cx-=rx;
			dx = 1;
		}
		if(dy > 1){
			float ry=dy - 1;
			dy = 1;
			ay-=ry;
			by-=ry;
			cy = 1;
		}

		// clear() resets position and limit, so the puts write from the first float; position(0)
		// afterwards lets GL read from the start.
		buffertexturefondo.clear();

		buffertexturefondo.put(ax);
		buffertexturefondo.put(ay);

		buffertexturefondo.put(bx);
		buffertexturefondo.put(by);

		buffertexturefondo.put(cx);
		buffertexturefondo.put(cy);

		buffertexturefondo.put(dx);
		buffertexturefondo.put(dy);

		buffertexturefondo.position(0);

		// Screen corners in pixels; with the identity modelview the quad covers the whole surface.
		buffervertexfondo.clear();

		buffervertexfondo.put(px1);
		buffervertexfondo.put(py1);
		buffervertexfondo.put(0);

		buffervertexfondo.put(px2);
		buffervertexfondo.put(py2);
		buffervertexfondo.put(0);

		buffervertexfondo.put(px3);
		buffervertexfondo.put(py3);
		buffervertexfondo.put(0);

		buffervertexfondo.put(px4);
		buffervertexfondo.put(py4);
		buffervertexfondo.put(0);

		buffervertexfondo.position(0);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertexfondo);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexturefondo);
		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


	}

	/**
	 * Light image by countdown: index 142 above 60, 143 above 20, 144 from 20 down.
	 */
	void dibujaSemaforo(){
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,medioh + 50f*ratioh,0);
		glmain.glScalef(32f*ratiow, 64f*ratioh,1);
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		if(contsemaforo > 60) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(142).texture[0]); 
		else {	
			if(contsemaforo > 20) glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(143).texture[0]); 
			else  glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(144).texture[0]); 
		}
		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Lap icon near the top-right of the reference layout, followed by the player's lap count in
	 * digit set 2.
	 */
	void dibujaLap(){

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef((200f)*ratiow,alto-(ratioh*20f),0);
		glmain.glScalef(ratiow*(32f), ratioh*(32f),1);
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(146).texture[0]); 

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		printNums(230f*ratiow,alto-(ratioh*20f),(int)(20f*ratiow),2,bugs[0].getLap());
	}

	/**
	 * Clock icon at index 80, minutes to its left and seconds to its right, both in digit set 2.
	 */
	void dibujaTime(){

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(ancho/2,alto-(ratioh*20f),0);
		glmain.glScalef(ratiow*(32f), ratioh*(32f),1);
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(80).texture[0]); 

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		printNums((ancho/2)-(19f*ratiow),alto-(ratioh*20f),(int)(32f*(ratiow)),2,minutos);

		String s=segundos+"";
		// Single-digit seconds get a leading zero: 7 seconds prints 0 at +19 units and 7 at +40.
		if (s.length( )==1){
			printNums((19f*ratiow)+(ancho/2),alto-(ratioh*20f),(int)(32f*(ratiow)),2,0);
			printNums((20f*2f*ratiow)+(ancho/2),alto-(ratioh*20f),(int)(32f*(ratiow)),2,segundos);
		}else{
			printNums((19f*ratiow)+(ancho/2),alto-(ratioh*20f),(int)(32f*(ratiow)),2,segundos);

		}
	}


	/**
	 * Draws the gauge bar and two needles, one for the requested speed motor and one for the car's
	 * actual vmotor.
	 */
	void dibujaSpeed(){
		//dibuja medidor de velocidad
		glmain.glEnable(GL10.GL_BLEND);
		glmain.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,60f*ratioh,0);
		glmain.glScalef(ancho-(32f*ratiow), 40f*ratioh,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(90).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glDisable(GL10.GL_BLEND);

		//dibuja aguja
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		// Example with getVMax 6 and ratioh 1: motor 0 puts the needle at y 40 turned 135 degrees,
		// motor 3 at y 70 and 90 degrees, motor 6 back at y 40 and 45 degrees.
		float tramo =ancho-(64f*ratiow);
		float xaux=(32f*ratiow)+ (motor/bugs[0].getVMax() *tramo);
		float yaux=70f*ratioh;

		float dy=motor-bugs[0].getVMax()/2;
		if(dy>0)dy *= -1;
		dy*=ratioh;
		yaux+=dy*10;

		glmain.glTranslatef(xaux,yaux,0);
		glmain.glRotatef(135 - (motor*15),0,0,1);
		glmain.glScalef(40f*ratiow, 12f*ratioh,1);


		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);  
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(91).texture[0]);  
		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		// Same placement as the first needle, driven by the car's actual vmotor and drawn with
		// index 92.
		xaux=(32f*ratiow)+ (bugs[0].vmotor/bugs[0].getVMax() *tramo);
		yaux=70f*ratioh;

		dy=bugs[0].vmotor-bugs[0].getVMax()/2;
		if(dy>0)dy *= -1;
		dy*=ratioh;
		yaux+=dy*10;

		glmain.glTranslatef(xaux,yaux,0);
		glmain.glRotatef(135 - (bugs[0].vmotor*15),0,0,1);
		glmain.glScalef(40f*ratiow, 12f*ratioh,1);


		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);  
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(92).texture[0]);  
		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Picks image 70 plus motor (cast to int, so 3.7 gives 73) while accelerating with motor up to
	 * 6, image 76 above that, and 70 when not accelerating.
	 */
	void dibujaButton(){
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef((64f*ratiow)/2,(64f*ratioh) -15,0);
		glmain.glScalef(64f*ratiow, 64f*ratioh,1);
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);  	
		if (bugs[0].isAcelerando()){
			if(motor <=6 )glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(((int)(70f+motor))).texture[0]);  
			else glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(76).texture[0]);  
		}else glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(70).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Square ready image, mediow wide, at the screen centre.
	 */
	void dibujaReadygo(){
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,medioh ,0);
		glmain.glScalef(mediow, mediow ,1); 
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(145).texture[0]); 

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}


	/**
	 * num is a texture index; callers pass 70 to 73, the flags loaded from the cars' pais values.
	 */
	private void printFlag(float x, float y, int tam, int num){
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(x, y, 0);
		glmain.glScalef(tam, tam*1.5f,1);

		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(num).texture[0]); 

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}


	/**
	 * Draws a number one digit at a time; tipo picks where the digit images start: 60, 120, 80, 55
	 * or 73.
	 */
	private void printNums(float x, float y, int tam, int tipo, int num){

		String strpuntos = Integer.toString(num);

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glAlphaFunc(GL10.GL_GREATER, 0.3f);
		glmain.glEnable(GL10.GL_ALPHA_TEST);
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		int dib=0;
		int inic;

		// primera textura de la serie de digitos segun el tipo
		if (tipo==1)inic=60;
		else if (tipo==2)inic=120;
		else if (tipo==3)inic=80;
		else if (tipo==4)inic=55;
		else inic=73;


		// Each digit moves 20 reference units to the right whatever tam is; tam sets the width and
		// 1.5 times tam the height.
		for(int ii=0;ii<strpuntos.length();ii++){
			char letra=strpuntos.charAt(ii);

			if (letra=='0')dib=inic;	
			if (letra=='1')dib=inic+1;
			if (letra=='2')dib=inic+2;
			if (letra=='3')dib=inic+3;
			if (letra=='4')dib=inic+4;
			if (letra=='5')dib=inic+5;
			if (letra=='6')dib=inic+6;
			if (letra=='7')dib=inic+7;
			if (letra=='8')dib=inic+8;
			if (letra=='9')dib=inic+9;

			glmain.glLoadIdentity();
			glmain.glTranslatef(x, y, 0);
			glmain.glTranslatef(ii*(20f*ratiow), 0, 0);

			glmain.glScalef(tam, tam*1.5f,1);
			glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
			glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(dib).texture[0]); 
			glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);	
		}


		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}

	/**
	 * Full-screen image: index 149 on the results screen, 142 otherwise.
	 */
	public void showGameOver(){

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,medioh,0);
		glmain.glScalef(ancho, alto,1); 
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

		if (tipoMensaje == 2)glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(149).texture[0]);  
		else glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(142).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}
	
	/**
	 * One row per car at y alto-(60*rank+20)*ratioh, so rank 1 is the top row and rank 4 sits 260
	 * units down; each row shows the car, place, dollar sign, points, a dot or flag, and a cup for
	 * rank 1.
	 */
	void showRanking(){
		int posy=60;

		//dibuja la lista de ranking
		for (int i=0;i<TOTALCARS;i++){
			//coches

			glmain.glMatrixMode(GL10.GL_MODELVIEW);
			glmain.glLoadIdentity();
			int rr=bugs[i].getRanking();
			// Points on each row come from puntosPorRanking with the player's car tier for every
			// car, the same values calculaPuntos stores.
			glmain.glTranslatef(95f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),0);
			glmain.glScalef(bugs[i].getAncho()*ratiow, bugs[i].getAlto()*ratioh,1); 
			glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

			glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(bugs[i].getDibujo()).texture[0]);  

			glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
			glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


			//puntos del jugador
			int valor = puntosPorRanking(rr,getNumCarSel() );

			//dibujo lugar
			printNums(60f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),(int)(20f*ratiow),2,rr);
			//dibujo puntos
			printNums(165f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),(int)(20f*ratiow),2,valor);

			//dibujo simbolo de dolar
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
			glmain.glLoadIdentity();
			glmain.glTranslatef(145f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),0);
			glmain.glScalef((int)(20f*ratiow),((int)(20f*ratiow))*1.5f,1); 
			glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
			glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(149).texture[0]);  
			glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
			glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


			//dibuja punto de color o bandera de pais
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
			glmain.glLoadIdentity();
			glmain.glTranslatef(123f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),0);
			glmain.glScalef((int)(8f*ratiow),((int)(8f*ratiow))*1.5f,1); 

			glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

			// Normal races show coloured dots 88 to 85; internet races show the flags at 70 to 73.
			int col=88;
			if(!isInternetCars()){
				if (i==1)col=87;
				if (i==2)col=86;
				if (i==3)col=85;
			}else{
				col=70;
				if (i==1)col=71;
				if (i==2)col=72;
				if (i==3)col=73;
			}

			glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(col).texture[0]); 

			glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
			glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


			//dibuja copa al campeon
			if (rr==1){
				// Only rank 1 gets the cup image at index 148.
				glmain.glMatrixMode(GL10.GL_MODELVIEW);
				glmain.glLoadIdentity();
				glmain.glTranslatef(30f*ratiow,alto-(posy*rr*ratioh)-(20f*ratioh),0);
				glmain.glScalef((32f*ratiow), (32f*ratioh),1); 

				glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
				glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

				glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(148).texture[0]); 

				glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
				glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}

		}



		//dibujo el boton de heyzap si queda entre los dos primeros
		if(bugs[0].getRanking()<=2){
			// Drawn at the top-left, inside the area onTouch tests (left quarter, top fifth in raw
			// screen coordinates).
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
			glmain.glLoadIdentity();
			glmain.glTranslatef(30f*ratiow,alto-(posy*ratioh- 30f*ratioh),0);
			glmain.glScalef((int)(40f*ratiow),((int)(40f*ratiow) ), 1); 

			glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);


			glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(78).texture[0]); 

			glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
			glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}

	/**
	 * Adds this race's score to each car's stored champion score and returns the index of the
	 * highest; ties keep the lower index because the test is strict.
	 */
	int winnerCup(){
		int ret=-1;
		int total;


		int punt=-99;

		for (int i=0;i<TOTALCARS;i++){

			if(i==0)	{
				total=getScoreChamp0()+score0;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}

			if(i==1)	{
				total=getScoreChamp1()+score1;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}

			if(i==2)	{
				total=getScoreChamp2()+score2;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}
			if(i==3)	{
				total=getScoreChamp3()+score3;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}
			if(i==4)	{
				total=getScoreChamp4()+score4;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}
			if(i==5)	{
				total=getScoreChamp5()+score5;
				if(total>punt){
					punt=total;
					ret=i;
				}
			}

		}

		return ret;
	}
	/**
	 * Full-screen controls image drawn with blending, which is switched off again afterwards.
	 */
	public void showControles(){


		glmain.glEnable(GL10.GL_BLEND);
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,medioh,0);
		glmain.glScalef(ancho, alto,1); 
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);

		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(147).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		glmain.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Full-screen quad with the texture at index 8.
	 */
	public void showScreen(){

		glmain.glMatrixMode(GL10.GL_MODELVIEW);
		glmain.glLoadIdentity();
		glmain.glTranslatef(mediow,medioh,0);
		glmain.glScalef(ancho, alto,1); 
		glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		glmain.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffertexture);
		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(8).texture[0]);  

		glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
		glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}

	/**
	 * Static so other code can end the race without an instance; in test mode it only stops the
	 * engine loop, otherwise it plays applause, stamps timerfin and starts the 100-tick finish
	 * delay.
	 */
	public static void finlevel(){
		
		if (sound && sonidoacel!=-1){
			mSoundManager.stopSound(idsoundacel);
			}
		
		if(modo!=1){

			if(sound)mSoundManager.playSound(3);		
			timerfin = System.currentTimeMillis();
			contespera=100;

		}
	}
	/**
	 * Results step: saves the level data on a separate thread, shows the results screen, scores
	 * the cars, adds the player's points to the money and updates the best time and the unlocked
	 * circuit; test mode just closes.
	 */
	public void finlevel2() {
		if(modo!=1){
			mc = new MandarCarrera();
			mc.start();
			pulso = true;
			tipoMensaje  = 2;
			calculaPuntos();
			setDinero(getDinero()+score0);
			// A time is stored when it beats the saved one or none exists (0). Example: saved
			// 65000 ms, this race 62000 ms, so 62000 is saved.
			long t=timerfin-timerinicio;
			if (getTimeCircuit(numerocircuito)>t  || getTimeCircuit(numerocircuito)==0)setTimeCircuit(numerocircuito,t);
			// Placing first or second on the furthest unlocked circuit unlocks the next one,
			// except with internet cars.
			if (!isInternetCars() && (bugs[0].getRanking()==1 || bugs[0].getRanking()==2) ) if (getActualCircuit()==getLastCircuit())setLastCircuit(getLastCircuit()+1);
		}else finish();

	}


	public static Context getContext(){
		return context;
	}


	/**
	 * License result handler; the library may call it off the main thread, so each path posts its
	 * work through mHandler.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		public void allow() {
			// A finishing activity gets no UI work.
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}

			mHandler.post(new Runnable() {
				public void run() {
					//iniciamos el juego luego de comprobar licencia
					go();
				}
			});
			
		}

		
		/**
		 * Shows the invalid-key toast and closes the activity on the main thread.
		 */
		public void dontAllow() {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}

			mHandler.post(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(), "The key is not valid.", Toast.LENGTH_SHORT); 
					toast.show();
					finish();
				}
			});

		}

		/**
		 * Any application error is treated as a denial.
		 */
		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
			dontAllow();
		}
	}


	// temporizador que mueve el bucle del juego y se reinicia al acabar
	public class MyCount extends CountDownTimer {
		/**
		 * The 30 ms tick interval sets how often gameLoop runs.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counter = new MyCount(10000, 30);
			counter.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (pulso)	screen.requestRender();
			else gameLoop();
		}
	}


	public void onCompletion(MediaPlayer mp) {}

	/**
	 * Appends 16 entries after the common set: the level image at 150, the minimap at 151 and
	 * fillers, matching the indices dibujaFondo and onDrawFrame use.
	 */
	static void readTexturesLevel( int n){

		textures.add(new Texture("level"+n+".dzi",true,true));
		textures.add(new Texture(Cartracks.minimap));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",1));


		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));

	}
	
	
	/**
	 * Appends 16 entries: the four level tiles at 150 to 153, the minimap at 154 and fillers,
	 * matching dibujaFondoHD and the HD minimap lookup.
	 */
	static void readTexturesLevelHD( int n){

		textures.add(new Texture("level"+n+".dzi",true,1));
		textures.add(new Texture("level"+n+".dzi",true,2));
		textures.add(new Texture("level"+n+".dzi",true,3));
		textures.add(new Texture("level"+n+".dzi",true,4));
		
		textures.add(new Texture(Cartracks.minimap));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",1));


		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));
		textures.add(new Texture("dummy.dzi",true));

		textures.add(new Texture("dummy.dzi",true));

	}

	/**
	 * Fills indices 0 to 149: 56 car images at 0-55, digits at 56-69, the four cars' flags at
	 * 70-73, more digits and icons up to 92, and fillers so m0 sits at 120 and the lights at 142.
	 * It reads bugs[0] to bugs[3], so the cars must already exist.
	 */
	static void readTexturesComun(){

		//coches
		textures.add(new Texture("cars/car1.dzi",'.'));
		textures.add(new Texture("cars/car2.dzi",'.'));
		textures.add(new Texture("cars/car3.dzi",'.'));
		textures.add(new Texture("cars/car4.dzi",'.'));
		textures.add(new Texture("cars/car5.dzi",'.'));
		textures.add(new Texture("cars/car6.dzi",'.'));
		textures.add(new Texture("cars/car7.dzi",'.'));
		textures.add(new Texture("cars/car8.dzi",'.'));
		textures.add(new Texture("cars/car9.dzi",'.'));
		textures.add(new Texture("cars/car10.dzi",'.'));
		textures.add(new Texture("cars/car11.dzi",'.'));
		textures.add(new Texture("cars/car12.dzi",'.'));
		textures.add(new Texture("cars/car13.dzi",'.'));
		textures.add(new Texture("cars/car14.dzi",'.'));
		textures.add(new Texture("cars/car15.dzi",'.'));
		textures.add(new Texture("cars/car16.dzi",'.'));
		textures.add(new Texture("cars/car17.dzi",'.'));
		textures.add(new Texture("cars/car18.dzi",'.'));
		textures.add(new Texture("cars/car19.dzi",'.'));
		textures.add(new Texture("cars/car20.dzi",'.'));
		textures.add(new Texture("cars/car21.dzi",'.'));
		textures.add(new Texture("cars/car22.dzi",'.'));
		textures.add(new Texture("cars/car23.dzi",'.'));
		textures.add(new Texture("cars/car24.dzi",'.'));
		textures.add(new Texture("cars/car25.dzi",'.'));
		textures.add(new Texture("cars/car26.dzi",'.'));
		textures.add(new Texture("cars/car27.dzi",'.'));
		textures.add(new Texture("cars/car28.dzi",'.'));
		textures.add(new Texture("cars/car31.dzi",'.'));
		textures.add(new Texture("cars/car32.dzi",'.'));
		textures.add(new Texture("cars/car33.dzi",'.'));
		textures.add(new Texture("cars/car34.dzi",'.'));
		textures.add(new Texture("cars/car35.dzi",'.'));
		textures.add(new Texture("cars/car36.dzi",'.'));
		textures.add(new Texture("cars/car37.dzi",'.'));
		textures.add(new Texture("cars/car38.dzi",'.'));
		textures.add(new Texture("cars/car39.dzi",'.'));
		textures.add(new Texture("cars/car40.dzi",'.'));
		textures.add(new Texture("cars/car41.dzi",'.'));
		textures.add(new Texture("cars/car42.dzi",'.'));
		textures.add(new Texture("cars/car43.dzi",'.'));
		textures.add(new Texture("cars/car44.dzi",'.'));
		textures.add(new Texture("cars/car45.dzi",'.'));
		textures.add(new Texture("cars/car46.dzi",'.'));
		textures.add(new Texture("cars/car47.dzi",'.'));
		textures.add(new Texture("cars/car48.dzi",'.'));
		textures.add(new Texture("cars/car49.dzi",'.'));
		textures.add(new Texture("cars/car50.dzi",'.'));
		textures.add(new Texture("cars/car51.dzi",'.'));
		textures.add(new Texture("cars/car52.dzi",'.'));
		textures.add(new Texture("cars/car53.dzi",'.'));
		textures.add(new Texture("cars/car54.dzi",'.'));
		textures.add(new Texture("cars/car55.dzi",'.'));
		textures.add(new Texture("cars/car56.dzi",'.'));
		textures.add(new Texture("cars/car57.dzi",'.'));
		textures.add(new Texture("cars/car58.dzi",'.'));

		textures.add(new Texture("n1g.dzi",1)); //56
		textures.add(new Texture("n2g.dzi",1));
		textures.add(new Texture("n3g.dzi",1));

		textures.add(new Texture("n4g.dzi",1));
		
		//60
		textures.add(new Texture("n0.dzi",0)); 
		textures.add(new Texture("n1.dzi",0));
		textures.add(new Texture("n2.dzi",0)); 
		textures.add(new Texture("n3.dzi",0)); 
		textures.add(new Texture("n4.dzi",0));  
		textures.add(new Texture("n5.dzi",0));  
		textures.add(new Texture("n6.dzi",0));	
		textures.add(new Texture("n7.dzi",0));	
		textures.add(new Texture("n8.dzi",0));	
		textures.add(new Texture("n9.dzi",0));
		//70
		textures.add(new Texture(bugs[0].pais));
		textures.add(new Texture(bugs[1].pais));
		textures.add(new Texture(bugs[2].pais));
		textures.add(new Texture(bugs[3].pais));
		
		textures.add(new Texture("n1b.dzi",1)); 
		textures.add(new Texture("n2b.dzi",1));
		textures.add(new Texture("n3b.dzi",1)); 

		textures.add(new Texture("n4b.dzi",1));
		textures.add(new Texture("heyzap.dzi",0));
		textures.add(new Texture("dummy.dzi",1));
		
		textures.add(new Texture("2p.dzi",0));
		
		
		textures.add(new Texture("n1r.dzi",1));
		textures.add(new Texture("n2r.dzi",0));
		textures.add(new Texture("n3r.dzi",0));
		textures.add(new Texture("n4r.dzi",0));
		textures.add(new Texture("puntoazul.dzi",1));
		textures.add(new Texture("puntoamarillo.dzi",0));


		textures.add(new Texture("puntoverde.dzi",1));
		textures.add(new Texture("puntorojo.dzi",1));
		textures.add(new Texture("puntoblanco.dzi",0));
		
		textures.add(new Texture("speedometer.dzi",0));
		textures.add(new Texture("speedometer2.dzi",0));
		textures.add(new Texture("speedometer3.dzi",0));
		

		// 27 fillers move the next digit set to index 120.
		for(int i=0;i<27;i++)textures.add(new Texture("dummy.dzi",0));

		textures.add(new Texture("m0.dzi",0));//120
		textures.add(new Texture("m1.dzi",0));
		textures.add(new Texture("m2.dzi",0));
		textures.add(new Texture("m3.dzi",0));
		textures.add(new Texture("m4.dzi",0));
		textures.add(new Texture("m5.dzi",0));
		textures.add(new Texture("m6.dzi",0));
		textures.add(new Texture("m7.dzi",0));
		textures.add(new Texture("m8.dzi",0));
		textures.add(new Texture("m9.dzi",0));

		// 12 fillers move the lights to index 142.
		for(int i=0;i<12;i++)textures.add(new Texture("dummy.dzi",0));

		textures.add(new Texture("semaforo3.dzi",0));//142
		textures.add(new Texture("semaforo2.dzi",0));
		textures.add(new Texture("semaforo1.dzi",0));
		textures.add(new Texture("readygo.dzi",0));

		textures.add(new Texture("lap.dzi",0)); //146
		textures.add(new Texture("controles.dzi",0)); //147
		textures.add(new Texture("copa.dzi",0)); //148
		textures.add(new Texture("dollar.dzi",0)); //149
	}	

	/**
	 * Uses the private DataGame preferences file, opened once per activity instance.
	 */
	private void checkPreferences() {
		if (preferences == null)
			preferences = getSharedPreferences("DataGame", Activity.MODE_PRIVATE);
	}

	/**
	 * Sound and music default to on when never set.
	 */
	public boolean isSound() {
		checkPreferences();
		return preferences.getBoolean("sound", true);
	}

	public boolean isMusic() {
		checkPreferences();
		return preferences.getBoolean("music", true);
	}

	public boolean isTestCar() {
		checkPreferences();
		return preferences.getBoolean("testcar", false);
	}

	public boolean isInternetCars() {
		checkPreferences();
		return preferences.getBoolean("internetcars", false);
	}

	public void setInternetCars(boolean ic) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("internetcars",ic);
		editor.commit();
	}

	public void setTestCar(boolean tc) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("testcar",tc);
		editor.commit();
	}

	public void setNivel(int nivel) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("nivel",nivel);
		editor.commit();
	}	

	public  void setPuntos (int puntos){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("puntos",puntos);
		editor.commit();
	}

	public int getTipoGame(){
		checkPreferences();
		return preferences.getInt("tipogame", 1);
	}	
	public void setTipoGame(int tipo){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tipogame",tipo);
		editor.commit();
	}

	public int getTipoRace(){
		checkPreferences();
		return preferences.getInt("tiporace", 1);
	}	
	public void setTipoRace(int tipo){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tiporace",tipo);
		editor.commit();
	}

	public int getWorld(){
		checkPreferences();
		return preferences.getInt("world", 0);
	}
	/**
	 * Returns 0 when no time is stored, which finlevel2 treats as no record.
	 */
	public long getTimeCircuit(int c){
		checkPreferences();
		return preferences.getLong("timecircuit"+c, 0);
	}
	public void setTimeCircuit(int c, long timerlast2){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("timecircuit"+c,timerlast2);
		editor.commit();
	}

	public int getCircuit(){
		checkPreferences();
		return preferences.getInt("circuit", 0);
	}
	public int getDinero(){
		checkPreferences();
		return preferences.getInt("dinero", 0);
	}
	public void setDinero(int d){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("dinero",d);
		editor.commit();
	}
	public int getLastCircuit(){
		checkPreferences();
		return preferences.getInt("lastcircuit", 0);
	}
	public void setLastCircuit(int d){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("lastcircuit",d);
		editor.commit();
	}
	public int getActualCircuit(){
		checkPreferences();
		return preferences.getInt("actualcircuit", 0);
	}
	public void setActualCircuit(int d){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("actualcircuit",d);
		editor.commit();
	}
	/**
	 * 1-based and defaulting to 1; callers subtract 1 to get the car index.
	 */
	public int getNumCarSel(){
		checkPreferences();
		return preferences.getInt("numcarsel", 1);
	}
	public void setNumCarSel(int n){
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("numcarsel",n);
		editor.commit();
	}
	
	
	/**
	 * Forwards ACTION_UP events and any event arriving once mLastTime has passed, and reports
	 * every touch as handled, so touches within TIME_DELAY of the last onTouch are dropped.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

	    switch(ev.getAction()) {

	        case MotionEvent.ACTION_UP:

	            super.dispatchTouchEvent(ev);

	            break;

	    }

	    long now = System.currentTimeMillis();

	    if (mLastTime <= now) {

	        super.dispatchTouchEvent(ev);

	    }

	    return true;

	}
	
	static float xd,yd,xx,yy;
	int conttapiz=0;
	int acttapiz=0;
	int anim=0;
	
	
	/**
	 * Touch drives the race unless the controller mode is on: a tap clears a message screen, and
	 * the finger's x position sets the requested speed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (zee==false){
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:if(pulso ){
				if (tipoMensaje ==2){
					level_running=false; 
					// Raw coordinates start at the top-left, so y below alto/5 is the top fifth,
					// where showRanking draws the button.
					int x=(int)event.getRawX();
					int y=(int)event.getRawY();

					if(x< ancho/4 && y < alto/5 ){
						if(bugs[0].getRanking()<=2){
							// Circuit numbers from 1000 are internet levels: 1004 is reported as
							// internet level 5, while 4 is reported as level 5.
							if(numerocircuito>=1000){
								HeyzapLib.checkin(this,"I just completed internet level " +(numerocircuito-1000+1)+ " with my " + Menu.coches.getCocheNumero(bugs[0].getNumero()).nombre + " in Car Tracks!");
							}else HeyzapLib.checkin(this,"I just completed level " +(numerocircuito+1)+ " with my " + Menu.coches.getCocheNumero(bugs[0].getNumero()+1).nombre + " in Car Tracks!");
						}
					}
				}

				// Clearing pulso lets MyCount.onTick call gameLoop again.
				pulso = false;
			}

			// Acceleration needs contbellotazo at 0, the lights in their last half (below 50) and
			// no results screen.
			if(bugs[0].contbellotazo==0 && contsemaforo<50 && tipoMensaje != 2) {
				bugs[0].setAcelerando(true);
				// Switches the looped engine sound when the speed band changes, and starts one
				// when none is playing.
				if(sound){

					//empiezo
					if (sonidoacel!=-1 && sonidoacel!=getSonidoAcel()){
						mSoundManager.stopSound(idsoundacel);
						sonidoacel=-1;
					}

					if(sonidoacel==-1){
						sonidoacel = getSonidoAcel();
						idsoundacel=mSoundManager.playLoopedSound(sonidoacel+6);
					}

				}
			}

			// Speed follows x across the gauge. Example: ancho 480, ratiow 2 gives tramo 352; x
			// 240 gives vel 176, half of coche_vmax; x at or below 64 gives 0, at or above 416 the
			// maximum.
			float tramo =ancho-(64f*ratiow);
			float vel = event.getRawX() - (32f*ratiow); 
			motor = (bugs[0].coche_vmax * vel)/(tramo);  
			if (motor > bugs[0].coche_vmax)	motor = bugs[0].coche_vmax;
			if (motor < 0)motor = 0;
			break;
			case MotionEvent.ACTION_UP: 	

				// Lifting the finger stops acceleration; the braking sound plays only while
				// tipoMensaje is 1, which covers the ready screen and the race itself.
				bugs[0].setAcelerando(false);
				motor = 0;

				if (sound && sonidoacel!=-1)mSoundManager.stopSound(idsoundacel);
				sonidoacel=-1;

				
				if (sound && tipoMensaje == 1)mSoundManager.playSound(2);
				xd = 0;
				yd = 0;
				xx=0;
				yy=0;
				break;
			// Same acceleration and speed mapping as ACTION_DOWN, without the message handling.
			case MotionEvent.ACTION_MOVE: 
				if(bugs[0].contbellotazo==0 && contsemaforo<50 && tipoMensaje != 2) {

					bugs[0].setAcelerando(true);
					if(sound){

						if (sonidoacel!=-1 && sonidoacel!=getSonidoAcel()){
							mSoundManager.stopSound(idsoundacel);
							sonidoacel=-1;
						}

						if(sonidoacel==-1){
							sonidoacel =getSonidoAcel();
							idsoundacel=mSoundManager.playLoopedSound(sonidoacel+6);
						}
					}
				}

				tramo =ancho-(64f*ratiow);
				vel = event.getRawX() - (32f*ratiow); 
				motor = (bugs[0].coche_vmax * vel)/(tramo);  
				if (motor > bugs[0].coche_vmax)	motor = bugs[0].coche_vmax;
				if (motor < 0)motor = 0;
				break;                   
			}
		}else{
			// Touch is ignored in controller mode; only a reminder toast appears, posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,"Zeemotee is On, deactivate in options menu, or play with your Zeemote.", Toast.LENGTH_SHORT).show(); 
					
				}
			});			
		}
        // Starts the 100 ms window in which dispatchTouchEvent holds back non-UP events.
        mLastTime = System.currentTimeMillis() + TIME_DELAY;
		return true;
	}

	public void batteryUpdate(BatteryEvent event) {
	}
	public void connected(ControllerEvent e) {
	}
	public void disconnected(DisconnectEvent e) {
	}

	/**
	 * sonidoacel is the playing engine band 0 to 3, or -1 for none; idsoundacel is the stream
	 * handle needed to stop it.
	 */
	static int idsoundacel;
	static int sonidoacel=-1;
	/**
	 * Bands by actual speed: below 2.5 is 0, below 4 is 1, below 4.7 is 2, otherwise 3. Example:
	 * vmotor 3.0 gives band 1, played as sound 7.
	 */
	int getSonidoAcel(){
		return bugs[0].vmotor < 2.5? 0: bugs[0].vmotor < 4? 1: bugs[0].vmotor < 4.7? 2: 3;
	}

	/**
	 * Only in controller mode: a scaled Y of 0 or more releases the throttle and plays the braking
	 * sound; a negative Y sets motor to its size, at most coche_vmax, under the same gating as
	 * touch.
	 */
	public void joystickMoved(JoystickEvent e) {	
		if(zee){
		int m=  e.getScaledY(-7,7);
		if (m >=0) {
			motor = 0;
			bugs[0].setAcelerando(false);
			if (sound){
				if (sonidoacel!=-1)	mSoundManager.stopSound(idsoundacel);
				sonidoacel=-1;
				mSoundManager.playSound(2);
			}
		}
		else {
			if(bugs[0].contbellotazo==0 && contsemaforo<50 && tipoMensaje != 2){
				motor = Math.abs(m);  
				if (motor > bugs[0].coche_vmax)	motor = bugs[0].coche_vmax;
				if (motor < 0)motor = 0;
				bugs[0].setAcelerando(true);

				if(sound){

					if (sonidoacel!=-1 && sonidoacel!=getSonidoAcel()){
						mSoundManager.stopSound(idsoundacel);
						sonidoacel=-1;
					}

					if(sonidoacel==-1){
						sonidoacel =getSonidoAcel();
						idsoundacel=mSoundManager.playLoopedSound(sonidoacel+6);
					}
				}
			}
		}
		}
	}

	/**
	 * Fire clears a message (on results it also ends the level) and gives full throttle under the
	 * usual gating; action 7 closes the race.
	 */
	public void buttonPressed(ButtonEvent e) {
		int gameAction = e.getButtonGameAction();
		switch (gameAction){
		case 5: // GAME_FIRE
			if (pulso ){
				if (tipoMensaje ==2)level_running=false; 
				pulso=false;
			}

			if(bugs[0].contbellotazo==0 && contsemaforo<50 && tipoMensaje != 2) {

				motor = bugs[0].coche_vmax;
				bugs[0].setAcelerando(true);

				if(sound){

					if (sonidoacel!=-1 && sonidoacel!=getSonidoAcel()){
						mSoundManager.stopSound(idsoundacel);
						sonidoacel=-1;
					}

					if(sonidoacel==-1){
						sonidoacel =getSonidoAcel();
						idsoundacel=mSoundManager.playLoopedSound(sonidoacel+6);
					}
				}
			}

			break;
		case 7: // GAME_B
			finish();
		break;
		}
	}
	/**
	 * Releasing fire drops the throttle and plays the braking sound, but only while the same
	 * gating as acceleration holds.
	 */
	public void buttonReleased(ButtonEvent e) {
		int gameAction = e.getButtonGameAction();
		switch (gameAction){
		case 5: // GAME_FIRE
			if(bugs[0].contbellotazo==0 && contsemaforo<50 && tipoMensaje!=2){
				bugs[0].setAcelerando(false);
				motor = 0;	
				if (sound && sonidoacel!=-1)mSoundManager.stopSound(idsoundacel);
				sonidoacel=-1;
				if (sound)mSoundManager.playSound(2);
			}
			break;
		}
	}
	/**
	 * Builds a descriptive string with the button's id, label and game action name; unknown
	 * actions read GAME_UNKNOWN.
	 */
	protected String getButtonName(ButtonEvent event) {
		String               back;           // Result string we are building
		int                  b;              // Id of button that fired
		int                  gameAction = -1; // Game action associated with button in the current keyboard state
		String               label;          // Label of the button that fired

		// Extract some useful information from the event object
		b      = event.getButtonID();
		gameAction = event.getButtonGameAction();

		label = event.getController().getConfiguration().getButtonLabel(b);

		back = "button id=" + b + ",label=" + label + ",action=";
		switch (gameAction) {
		case 1:
			back += "GAME_UP";
			break;
		case 2:
			back += "GAME_DOWN";
			break;
		case 3:
			back += "GAME_LEFT";
			break;
		case 4:
			back += "GAME_RIGHT";
			break;
		case 6:
			back += "GAME_A";
			break;
		case 7:
			back += "GAME_B";
			break;
		case 8:
			back += "GAME_C";
			break;
		case 9:
			back += "GAME_D";
			break;
		case 5:
			back += "GAME_FIRE";
			break;
		default:
			back += "GAME_UNKNOWN";
			break;
		}
		return back;
	}

	public boolean isZeemote() {
		checkPreferences();
		return preferences.getBoolean("zeemote", false);
	}

	/**
	 * Converts elapsed milliseconds to hours, minutes and seconds. Example: 125400 ms is 125 s,
	 * giving 0 hours, 2 minutes and 5 seconds.
	 */
	void refreshTimer(){
		long secondsLeft;
		
		secondsLeft = (timerfin==0)?  (System.currentTimeMillis() - timerinicio) : (timerfin - timerinicio);  // elapsed milliseconds
		secondsLeft /= 1000;  // reduce to seconds

		hora = (int)(secondsLeft / 3600);  // calculate hours
		secondsLeft -= hora * 3600;  // subtract the hours

		minutos = (int)(secondsLeft / 60);  // calculate minutes
		secondsLeft -= minutos * 60;  // subtract the minutes

		segundos = (int)secondsLeft;         // all that's left over is the seconds
	}

	/**
	 * Runs level.saveData off the main thread so the game loop keeps ticking while it saves.
	 */
	public class MandarCarrera extends Thread{
		public MandarCarrera(){
		}
		public void run(){
			level.saveData();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			//salir del juego
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The player's stored country, copied into bugs[0].pais by creaBugs.
	 */
	public String getPais() {
		checkPreferences();
		return preferences.getString("pais","");
	}

	public void setPais(String pais) {
		checkPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pais",pais);
		editor.commit();
	}

	/**
	 * When set, onSurfaceChanged keeps hd off, so the single-texture background and smaller level
	 * set are used.
	 */
	public boolean isLow() {
		checkPreferences();
		return preferences.getBoolean("lowmem",false);
	}



}
