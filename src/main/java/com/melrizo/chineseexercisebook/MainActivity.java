package com.melrizo.chineseexercisebook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity {

    //region Variables

    public static clsSharedPreferences clsnSharedPreferences;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //El toolbar reemplaza el ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.char_home);
        toolbar.setSubtitle(getString(R.string.creator_info));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);


        ActionBar ab = getSupportActionBar();
        ab.setLogo(R.mipmap.ic_launcher);//Esto es como centrar un icono, no la imagen
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);//Usar el logo es para establecer el ícono

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setSubtitle(getString(R.string.creator_info));



        //Aqui controlo el calculo del uso de la aplicación, para según esto
        //mostrar diferentes cosas al usuario, podría ser para buscarle interacción
        //con el preguntarle si le gusta o le gustaria calificar o algo así
        //esto debe ir aqui, dentro de onCreate()
        UserUseTime();


        //Inicializo el DrawerLayout que es el que mantiene un panel que
        //el usuario puede deslizar hacia los lados para mostrar
        //las opciones
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.frase_open_navigation, R.string.frase_close_navigation);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //Aquí simplemente le oculto el teclado en caso de que esté escribiendo
                //algo y luego presione algún botón para abrir el menú
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    //Excepción omitida para evitar errores de teclado ausente
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        toggle.syncState();


        //Inicializo el NavigationView el cual contiene todos los RadiosButtons que me permiten elegir
        //una opción
        NavigationView navigationView = findViewById(R.id.nav_view);
        //Los botones tendrán padre el drawer y el evento del click lo crearemos
        //en la parte más abajo
        navigationView.bringToFront();
        //Lo declaro aquí arriba pero solo lo voy a crear luego para que
        //quede más ordenado
        navigationView.setNavigationItemSelectedListener(nvvOnNavigationItemSelected);

        //Camio el color de la barra de navegación del SmartPhone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }


        //Inicializo todas las SharedPreferences
        clsnSharedPreferences = new clsSharedPreferences(this);


        //Abro la primera vista automáticamente
        navigationView.getMenu().getItem(0).setChecked(true);
        fncOpenFragment(new HomeFragment());
        toolbar.setTitle(navigationView.getMenu().getItem(0).getTitle());
        setTitle(navigationView.getMenu().getItem(0).getTitle());


        //Esta parte la voy a usar para los Shortcut de ChineseDictionary
        //De esta forma no se llama una segunda actividad sino que se cambia el
        //contenido de forma directa
        try {
            if ("MelriZo://ClassificationShortCut".equals(getIntent().getDataString())) {
                navigationView.getMenu().getItem(4).setChecked(true);
                fncOpenFragment(new ClassificationFragment());
                toolbar.setTitle(navigationView.getMenu().getItem(4).getTitle());
                setTitle(navigationView.getMenu().getItem(4).getTitle());

                return;
            }
        } catch (Exception ignored) {
        }

        try {
            if ("MelriZo://ChineseDictionaryShortCut".equals(getIntent().getDataString())) {
                navigationView.getMenu().getItem(3).setChecked(true);
                fncOpenFragment(new ChineseDictionaryFragment());
                toolbar.setTitle(navigationView.getMenu().getItem(3).getTitle());
                setTitle(navigationView.getMenu().getItem(3).getTitle());

                return;
            }
        } catch (Exception ignored) {
        }

        //Aquí compruebo si ha sido o no la primera vez para el usuario mostrarle
        //Dependiendo de esto el tutorial
        String strAppVersion = getResources().getString(R.string.app_version);
        if(clsnSharedPreferences.fncReadBoolean(clsComun.strShpFirstTime, true)) {
            fncOpenTutorial();
            clsnSharedPreferences.fncWriteBoolean("INIT_" + strAppVersion.replace(" ", "_"), true);
        }
        else{
            //En caso de cargar otra versión la mostrará
            if (!clsnSharedPreferences.fncReadBoolean("INIT_" + strAppVersion.replace(" ", "_"), false)) {
                showInitAskMessage();
                clsnSharedPreferences.fncWriteBoolean("INIT_" + strAppVersion.replace(" ", "_"), true);
            }
        }
    }



    // region Métodos Usados Por Initializar
    private void UserUseTime() {

        //Aqui le voy agregando tiempo de uso a la app
        //para que si ellos la utilizan muchísimas veces pueda mostrar
        //mensajes diferentes
        int intTimeCounter;
        intTimeCounter = new clsSharedPreferences(this).fncAumentUseTime();

        switch (intTimeCounter) {
            case 100:
                UseTimeAlert();
                break;
            case 1000:
                UseTimeAlert();
                break;
            case 10000:
                UseTimeAlert();
                break;
        }
    }

    private void UseTimeAlert() {

        //Aquí lo que hago es mostrar un mensaje muy bonito preguntandole al usuario
        //si le gusta la aplicación, tiene tres opciones compartir con sus amigos,
        //calificar en la PlayStore o directamente cancelar y salir.

        AlertDialog.Builder obA = new AlertDialog.Builder(this);
        obA.setCancelable(true);
        View obBV;
        obBV = LayoutInflater.from(this).inflate(R.layout.dialog_usetime_showmessagepnn, null);
        final Button btnShare, btnRate, btnCancel;
        btnShare = obBV.findViewById(R.id.btnShare);
        btnRate = obBV.findViewById(R.id.btnRate);
        btnCancel = obBV.findViewById(R.id.btnCancel);

        obA.setView(obBV);

        final AlertDialog aldUseTime = obA.create();
        aldUseTime.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aldUseTime.setCanceledOnTouchOutside(true);
        aldUseTime.show();

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareApp();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intObIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(intObIntent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aldUseTime.cancel();
            }
        });
    }


    private void ShareApp() {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.para_about_share_app) + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.frase_choose_app)));
        } catch (Exception ignored) {
        }

    }

    //De esta forma se abre el tutorial en un navegador de Internet
    private void fncSeeTutorial() {
        Intent intObVersion;
        intObVersion = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.version_url)));
        startActivity(intObVersion);
    }


    //De esta forma se abre el tutorial dentro de la app sin salir
    private void fncOpenTutorial() {
        clsFunctions.fncStartActivityFade(this, TutorialActivity.class);
    }

    public void showInitAskMessage() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    fncSeeTutorial();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.alert_init_tutorial, null);
        builder.setPositiveButton(getResources().getString(R.string.char_yes), dialogClickListener);
        builder.setNegativeButton(getResources().getString(R.string.char_no), dialogClickListener);
        builder.setView(v);
        builder.create().show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    //Usado para cerrar el DrawerLayout
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            subFinishAlertDialog();
        }
    }


    //Método para confirmar salir
    private void subFinishAlertDialog() {
        AlertDialog.Builder obABuild = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View obVT = getLayoutInflater().inflate(R.layout.alert_app_finish, null);
        Button btnNo = obVT.findViewById(R.id.btnNo);
        Button btnYes = obVT.findViewById(R.id.btnYes);
        obABuild.setView(obVT);

        final AlertDialog aldFinishApp = obABuild.create();
        aldFinishApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aldFinishApp.show();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aldFinishApp.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aldFinishApp.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handle the back button here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    aldFinishApp.dismiss();
                }
                // All key events are consumed by the dialog
                return true;
            }
        });
    }

    //endregion


    //region Eventos Usados Por Buttons

    //Usado este evento para abrir el navegador de internet en la PlayStore
    private void subRateApp() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intObIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intObIntent);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.alert_rate_indication, null);
        builder.setPositiveButton(getResources().getString(R.string.frase_rate_now), dialogClickListener);
        builder.setNeutralButton(getResources().getString(R.string.char_later), dialogClickListener);
        builder.setView(v);
        builder.create().show();

        //Aqui muestro esa imagen así medio raruna
        final ImageView imvnRate = v.findViewById(R.id.imvRate);
        CountDownTimer cntRate = new CountDownTimer(15000, 350) {

            //Procuro repetir el Drawable cada 4 ticks para darle el efecto de animación
            //Debería ser 1, luego 2, luego 3 y luego 4
            //El 1 es para que se vea la imagen sin las nuvecitas, el 2 es para que
            //se vea la mano muy pequeña, el 3 es el momento en que se curva y el
            //4 es cuando está curvada

            int intStep = 2;


            public void onTick(long millisUntilFinished) {
                switch (intStep) {
                    case 1:
                        imvnRate.setImageDrawable(getResources().getDrawable(R.drawable.img_rating_step1));
                        intStep = 2;
                        break;
                    case 2:
                        imvnRate.setImageDrawable(getResources().getDrawable(R.drawable.img_rating_step2));
                        intStep = 3;
                        break;
                    case 3:
                        imvnRate.setImageDrawable(getResources().getDrawable(R.drawable.img_rating_step3));
                        intStep = 4;
                        break;
                    case 4:
                        imvnRate.setImageDrawable(getResources().getDrawable(R.drawable.img_rating_step3));
                        intStep = 1;
                        break;
                }
            }

            public void onFinish() {
                imvnRate.setImageDrawable(getResources().getDrawable(R.drawable.img_rating_step3));
            }
        }.start();
    }

    //Método usado para cerrar el drawerLayout sin importar de cual fragment se esté llamando
    public void fncCloseDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }


    public void fncOpenFragment(Fragment frgFragment) {
        if (frgFragment != null) {
            FragmentTransaction trsFragment = getSupportFragmentManager().beginTransaction();
            trsFragment.replace(R.id.content_main, frgFragment);
            trsFragment.commit();
        }
        //Cuando le de clic al botón, se va a cerrar el panel, si es que se ha abierto
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    //Evento o herramienta usada para manejar el NavigationView
    //el cual a su vez permite navegar entre las opciones de la app
    NavigationView.OnNavigationItemSelectedListener nvvOnNavigationItemSelected = new NavigationView.OnNavigationItemSelectedListener() {

        //Lógica usada para los botones del Drawer
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            //Obtengo un reference del ToolBar
            Toolbar toolbar = findViewById(R.id.toolbar);

            Intent intObIntent;

            switch (item.getItemId()) {
                case R.id.nav_home:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new HomeFragment());

                    //Quiero hacer que el Title del Toolbar cambie
                    //Estás dos líneas son las importantes para lo del supportActionBar
                    //Estás dos líneas recogen el valor que tiene el Title del RadioButton
                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());


                    return true;


                case R.id.nav_sophistical:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new SophisticalFragment());

                    //Quiero hacer que el Title del Toolbar cambie
                    //Estás dos líneas son las importantes para lo del supportActionBar
                    //Estás dos líneas recogen el valor que tiene el Title del RadioButton
                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());

                    return true;


                case R.id.nav_calligraphy:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new CalligraphyFragment());

                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());

                    return true;

                case R.id.nav_classification:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new ClassificationFragment());

                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());

                    return true;

                case R.id.nav_chinese_dictionary:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new ChineseDictionaryFragment());

                    //Quiero hacer que el Title del Toolbar cambie
                    //Estás dos líneas son las importantes para lo del supportActionBar
                    //Estás dos líneas recogen el valor que tiene el Title del RadioButton
                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());

                    return true;

                case R.id.nav_batch:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
                    }

                    fncOpenFragment(new BatchFragment());

                    toolbar.setTitle(item.getTitle());
                    setTitle(item.getTitle());

                    return true;


                case R.id.nav_setting:
                    //Abro esta actividad donde le doy el disfraz un poco de actividad
                    //de ajustes ya que estoy empleando Fragments
                    intObIntent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();

                    return true;

                case R.id.nav_font_downloader:
                    intObIntent = new Intent(MainActivity.this, DownloaderFontActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();

                    return true;

                case R.id.nav_stroke_order_downloader:
                    intObIntent = new Intent(MainActivity.this, DownloaderStrokeOrderActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();

                    return true;


                case R.id.nav_app_lite:
                    intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ext_ceb_lite_link)));
                    startActivity(intObIntent);

                    //Cierro el drawerlayout
                    fncCloseDrawer();

                    return true;

                case R.id.nav_about:
                    intObIntent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();

                    return true;

                case R.id.nav_hzc:
                    intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ext_hzc_link)));
                    startActivity(intObIntent);

                    //Cierro el drawerlayout
                    fncCloseDrawer();

                    return true;

                case R.id.nav_facebook:
                    //Dirijo a la dirección de facebook
                    try {
                        //Si el usuario tiene facebook abrirá su app
                        intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000?referrer=app_link"));
                        startActivity(intObIntent);
                    } catch (Exception e) {
                        //Si no, la abrirá en el navegador
                        intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDeveloperPage"));
                        startActivity(intObIntent);
                    }

                    //Cierro el drawerlayout
                    fncCloseDrawer();

                    return true;

                case R.id.nav_exercise_page_link:
                    intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ext_exercise_page_link)));
                    startActivity(intObIntent);
                    fncCloseDrawer();

                    return true;

                case R.id.nav_tutorial_video_link:
                    intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ext_tutorial_video_link)));
                    startActivity(intObIntent);
                    fncCloseDrawer();

                    return true;

                case R.id.nav_forum:

                    Toast.makeText(MainActivity.this, getResources().getString(R.string.para_report_in_facebook_group), Toast.LENGTH_LONG).show();

                    //Dirijo a la dirección de facebook
                    try {
                        //Si el usuario tiene facebook abrirá su app
                        intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/groups/000000000000000"));
                        startActivity(intObIntent);
                    } catch (Exception e) {
                        //Si no, la abrirá en el navegador
                        intObIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/000000000000000"));
                        startActivity(intObIntent);
                    }

                    //Cierro el drawerlayout
                    fncCloseDrawer();

                    return true;

                case R.id.nav_rating:
                    //Cierro el drawerlayout
                    subRateApp();
                    fncCloseDrawer();
                    return true;

                case R.id.nav_calligraphy_setting:
                    intObIntent = new Intent(MainActivity.this, CalligraphySettingActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();
                    return true;

                case R.id.nav_sophistical_setting:
                    intObIntent = new Intent(MainActivity.this, SophisticalSettingActivity.class);
                    startActivity(intObIntent);

                    overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                    fncCloseDrawer();

                    return true;
            }

            //Quiero hacer que el Title del Toolbar cambie
            toolbar.setTitle(item.getTitle());
            setTitle(item.getTitle());

            return true;
        }
    };
    //endregion
}
