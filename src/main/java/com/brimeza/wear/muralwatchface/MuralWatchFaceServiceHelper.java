/*
 * Draws each layer of the watch face onto a Canvas: the background photo, a tinted battery badge,
 * a time block and weather circles. It prepares paints and scaled bitmaps ahead of time so each
 * draw only places them. The constructor runs setInitialValues, calculateFixedValues,
 * calculateUpdatableValues and generateWeatherIcons in that order, and each step needs what the
 * earlier ones produce. calculateCoordinates writes every position and text size into static
 * fields of MuralWatchValues, and the display methods read them back. In ambient mode,
 * displayBattery and displayTime switch the shared resColor to the dimmed color, rebuild the
 * paints, draw, and then switch back.
 */
package com.brimeza.wear.muralwatchface;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import com.brimeza.wear.muralwatchface.object.ConfSecondScreen;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;
import com.brimeza.wear.muralwatchface.weather.CityWeather;

import java.util.StringTokenizer;

/**
 * Paints and scaled bitmaps belong to this instance and are changed in place by
 * calculateUpdatableValues, so every display method draws with the latest color and sizes without
 * having to pass them around.
 */
public class MuralWatchFaceServiceHelper {

    //Reference to the Service that is running
    private MuralWatchFaceService ctx;

    //Resources
    private Resources resources;

    //Screen properties
    private int width;
    private int height;
    /**
     * Stays false until setRound is called. The first layout built in the constructor therefore
     * takes the square branches, except where an exact screen-size check matches first.
     */
    private boolean isRound = false;
    /**
     * calculateCoordinates reloads this from preferences. It selects the _big dimens and the
     * larger badge sizes: 75 instead of 64 dp for the battery badge, 90 instead of 72 dp for the
     * time circle.
     */
    private boolean isBigSize = false;

    //Look&Feel properties
    private boolean isRight = false;
    /**
     * Applies only to interactive frames; ambient frames use isDimmedShowBattery instead.
     */
    private boolean isShowBattery = true;

    //Dimmed Properties
    private boolean isDimmedShowBackground = false;
    private boolean isDimmedShowBattery = true;
    /**
     * Color index used in ambient mode. The ambient draws swap colors only when this differs from
     * watchTextColor, which spares a full rebuild when the two are equal.
     */
    private int dimmedTextColor = 1;
    /**
     * Color index restored after each ambient draw. setColorSelected(-9) and setWatchTextColor set
     * it, while a direct setColorSelected call with another index leaves it untouched.
     */
    private int watchTextColor = 1;


    //Weather properties
    private boolean hideWeather = false;
    /**
     * Checked separately from hideWeather, so the three forecast circles can show while today's
     * circles are hidden, or the other way round.
     */
    private boolean hideForecast = false;
    /**
     * setInitialValues fills the fields of this default instance from the stored string, and
     * setWeatherData later replaces the whole reference.
     */
    private CityWeather weatherData = new CityWeather();
    /**
     * Decides which string of each Celsius/Fahrenheit pair formatTemperature returns.
     */
    private boolean isCelsius = false;
    /**
     * 999 is the marker for no earlier reading. drawBkgCurTemperature tests for exactly this value
     * before it draws any rising or falling trend.
     */
    private int previousTemperature = 999;

    //Fonts
    private Typeface typefaceCondensed;
    private Typeface typefaceCondensedLight;

    //Paints
    private Paint mBackgroundPaint;
    /**
     * One paint serves both battery figures, the watch value and the phone value, so they always
     * share size and color.
     */
    private Paint mWatchBatteryPaint;
    private Paint mDayOfWeekPaint;
    private Paint mHourClockPaint;
    private Paint mDotClockPaint;
    private Paint mMinuteClockPaint;
    private Paint mAmpmPaint;
    private Paint mDayOfMonthPaint;
    private Paint mWeatherNow;
    private Paint mWeatherForecast;

    //Photos
    private Bitmap mBackgroundBitmap;
    private Bitmap mBackgroundScaledBitmap;
    /**
     * The unscaled source image. Every calculateUpdatableValues call scales from this source again
     * rather than resizing an already scaled copy.
     */
    private Bitmap mBackgroundBattery;
    private Bitmap mBackgroundBatteryScaled;
    /**
     * One circle image is scaled to three sizes: the time background, the 35 dp weather circles
     * and, through its up/down variants, the current-reading circle.
     */
    private Bitmap mBackgroundCircle;
    private Bitmap mBackgroundTimeScaled;
    private Bitmap mBackgroundWeatherScaled;
    private Bitmap mBackgroundWeatherUp;
    private Bitmap mBackgroundWeatherDown;
    private Bitmap mBackgroundWeatherUpScaled;
    private Bitmap mBackgroundWeatherDownScaled;

    /**
     * Unshifted baseline of the current temperature text, recorded by calculateCoordinates.
     * drawBkgCurTemperature computes each frame's shifted position from it, so a rise at density 1
     * with a baseline of 200 gives 196 every frame rather than 196, 192, 188 and so on.
     */
    private int nowTemperatureTopBakcup;
    /**
     * Unshifted icon top, kept for the same reason as the text baseline above.
     */
    private int nowTemperatureIconTopBackup;

    //Weather icons
    private Bitmap wsymbol_0001_sunny;
    private Bitmap wsymbol_0002_sunny_intervals;
    private Bitmap wsymbol_0003_white_cloud;
    private Bitmap wsymbol_0004_black_low_cloud;
    private Bitmap wsymbol_0006_mist;
    private Bitmap wsymbol_0007_fog;
    private Bitmap wsymbol_0009_light_rain_showers;
    private Bitmap wsymbol_0010_heavy_rain_showers;
    private Bitmap wsymbol_0011_light_snow_showers;
    private Bitmap wsymbol_0012_heavy_snow_showers;
    private Bitmap wsymbol_0013_sleet_showers;
    private Bitmap wsymbol_0016_thundery_showers;
    private Bitmap wsymbol_0017_cloudy_with_light_rain;
    private Bitmap wsymbol_0018_cloudy_with_heavy_rain;
    private Bitmap wsymbol_0019_cloudy_with_light_snow;
    private Bitmap wsymbol_0020_cloudy_with_heavy_snow;
    private Bitmap wsymbol_0021_cloudy_with_sleet;
    private Bitmap wsymbol_0024_thunderstorms;
    private Bitmap wsymbol_0001_sunny_b;
    private Bitmap wsymbol_0001_sunny_c;

    //Calculated Resources
    private int resColor;    //Present color of the watch



    /**
     * Constructor to initalize all the resources
     * @param ctx reference to the Service for the watchface
     */
    public MuralWatchFaceServiceHelper(MuralWatchFaceService ctx, AssetManager assetManager) {
        this.ctx = ctx;
        this.resources = ctx.getResources();

        // Runs first so weather visibility, the unit and any stored reading, including
        // previousTemperature, are in place before the first frame.
        setInitialValues();
        // Has to precede calculateUpdatableValues, which recolors the paints created here, scales
        // the raw bitmaps loaded here and reads bkgWeatherWidth and bkgWeatherHeight, which are
        // set only here.
        calculateFixedValues(assetManager);
        // Runs calculateCoordinates, which also sets nowTemperatureIconWidth and
        // nowTemperatureIconHeight for the icon step that follows.
        calculateUpdatableValues();
        // Icons are scaled once here, to the icon size of the layout just computed.
        generateWeatherIcons();
    }

    /**
     * Ambient frames draw either the same scaled photo or solid black, depending on the
     * dimmed-background option. Interactive frames always draw the photo.
     */
    public void displayBackground(boolean isAmbient, Canvas canvas) {
        if ( isAmbient ) {
            if ( isDimmedShowBackground ) {
                canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
            } else {
                canvas.drawColor(Color.BLACK);
            }
        } else {
            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
        }
    }


    /**
     * Both battery strings are padded to three characters by alignCenter3, so "5", "50" and "100"
     * end at the same right edge from a fixed left anchor.
     */
    public  void displayBattery(boolean isAmbient, Canvas canvas, String watchBattery, String mobileBattery) {
        if ( isAmbient ) {
            if ( isDimmedShowBattery ) {
                // Temporarily switches resColor and rebuilds paints and bitmaps so the badge and
                // text use the dimmed color. The matching restore at the end puts the watch color
                // back for interactive frames.
                if ( dimmedTextColor != watchTextColor ) {
                    this.setColorSelected(dimmedTextColor);
                    this.calculateUpdatableValues();
                }

                // mBackgroundPaint carries a MULTIPLY filter, so white pixels of the badge take on
                // resColor and darker pixels stay dark. This is how one image serves every color
                // choice.
                canvas.drawBitmap(mBackgroundBatteryScaled, MuralWatchValues.bkgBatteryLeft,
                        MuralWatchValues.bkgBatteryTop, mBackgroundPaint);

                // The watch figure sits in the upper slot of the badge and the phone figure in the
                // lower one: 23 and 51 dp below the badge top when small, 29 and 60 dp when big.
                canvas.drawText(alignCenter3(watchBattery), MuralWatchValues.batteryWatchLeft,
                        MuralWatchValues.batteryWatchTop, mWatchBatteryPaint);

                canvas.drawText(alignCenter3(mobileBattery), MuralWatchValues.batteryMobileLeft,
                        MuralWatchValues.batteryMobileTop, mWatchBatteryPaint);
                // Restores the watch color. Without it the next interactive frame would keep the
                // dimmed color.
                if ( dimmedTextColor != watchTextColor ) {
                    this.setColorSelected(watchTextColor);
                    this.calculateUpdatableValues();
                }
            }
        } else if (isShowBattery) {
            canvas.drawBitmap(mBackgroundBatteryScaled, MuralWatchValues.bkgBatteryLeft,
                    MuralWatchValues.bkgBatteryTop, mBackgroundPaint);

            canvas.drawText(alignCenter3(watchBattery), MuralWatchValues.batteryWatchLeft,
                    MuralWatchValues.batteryWatchTop, mWatchBatteryPaint);

            canvas.drawText(alignCenter3(mobileBattery), MuralWatchValues.batteryMobileLeft,
                    MuralWatchValues.batteryMobileTop, mWatchBatteryPaint);
        }
    }

    /**
     * Draws day of week, hour, colon, minutes, optional am/pm and day of month, each at its own
     * precomputed anchor. In ambient mode the whole block uses the dimmed color when it differs.
     */
    public void displayTime(Canvas canvas, String dayOfWeek, String hour, String minute, String ampm, String dayOfMonth, boolean isAmbient) {

        if ( isAmbient ) {
            if ( dimmedTextColor != watchTextColor ) {
                this.setColorSelected(dimmedTextColor);
                this.calculateUpdatableValues();
            }
        }
        if (! isAmbient ) {
            // The circle backdrop is drawn only in interactive mode, so ambient frames show the
            // text straight over whatever displayBackground drew.
            canvas.drawBitmap(mBackgroundTimeScaled, MuralWatchValues.bkgTimeLeft, MuralWatchValues.bkgTimeTop, null);
        }
        canvas.drawText(dayOfWeek, MuralWatchValues.dayOfWeekLeft, MuralWatchValues.dayOfWeekTop, mDayOfWeekPaint);
        // A single-digit hour gains two leading spaces, so "9" and "12" start from the same left
        // anchor.
        canvas.drawText(fillHour(hour), MuralWatchValues.hourClockLeft, MuralWatchValues.hourClockTop, mHourClockPaint);
        // The colon has its own paint and x position but shares the hour baseline, so it can be
        // sized independently of the digits.
        canvas.drawText(":", MuralWatchValues.dotClockLeft, MuralWatchValues.dotClockTop, mDotClockPaint);
        // A single-digit minute gains a leading zero: "7" becomes "07".
        canvas.drawText(fillMinute(minute), MuralWatchValues.minuteClockLeft, MuralWatchValues.minuteClockTop, mMinuteClockPaint);
        // An empty ampm string draws nothing, so callers pass "" whenever no marker should appear.
        if ( !"".equals(ampm) )  {
            canvas.drawText(ampm, MuralWatchValues.ampmLeft, MuralWatchValues.ampmTop, mAmpmPaint);
        }
        canvas.drawText(dayOfMonth, MuralWatchValues.dayOfMonthLeft, MuralWatchValues.dayOfMonthTop, mDayOfMonthPaint);

        // Restores the watch color after the ambient draw, mirroring the switch at the top.
        if ( isAmbient ) {
            if ( dimmedTextColor != watchTextColor ) {
                this.setColorSelected(watchTextColor);
                this.calculateUpdatableValues();
            }
        }

    }


    /**
     * Draws up to five circles: the current reading with its icon, today's high and low, then
     * three forecast days, each with high, low and icon.
     */
    public void displayWeather(Canvas canvas) {
        if (!hideWeather) {
            // Must run before the current temperature and icon are drawn, because it moves
            // nowTemperatureTop and nowTemperatureIconTop according to the trend.
            this.drawBkgCurTemperature(canvas);
            // The second circle holds today's high and low and sits 35 dp right of the
            // current-reading circle, exactly one circle width away.
            canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherTodayLeft, MuralWatchValues.bkgWeatherTodayTop, null);

            canvas.drawText(formatTemperature(weatherData.cur_temp_c, weatherData.cur_temp_f), MuralWatchValues.nowTemperatureLeft, MuralWatchValues.nowTemperatureTop, mWeatherNow);

            // An icon name outside the known set falls back to the sunny image.
            canvas.drawBitmap(getWeatherIcon(weatherData.cur_icon), MuralWatchValues.nowTemperatureIconLeft, MuralWatchValues.nowTemperatureIconTop, null);

            // The high goes 14 dp below the circle top and the low 30 dp below, so they stack
            // within the 35 dp circle.
            canvas.drawText(formatTemperature(weatherData.for_0_high_c, weatherData.for_0_high_f), MuralWatchValues.todayHighTemperatureLeft, MuralWatchValues.todayHighTemperatureTop, mWeatherNow);

            canvas.drawText(formatTemperature(weatherData.for_0_low_c, weatherData.for_0_low_f), MuralWatchValues.todayLowTemperatureLeft, MuralWatchValues.todayLowTemperatureTop, mWeatherNow);

        }
        // Each forecast day uses the same circle, with the high 10 dp and the low 33 dp below its
        // top and the icon 11 dp below, between them.
        if (!hideForecast) {
            canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherDay1Left, MuralWatchValues.bkgWeatherDay1Top, null);
            canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherDay2Left, MuralWatchValues.bkgWeatherDay2Top, null);
            canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherDay3Left, MuralWatchValues.bkgWeatherDay3Top, null);

            canvas.drawText(formatTemperature(weatherData.for_1_high_c, weatherData.for_1_high_f), MuralWatchValues.highDay1TemperatureLeft, MuralWatchValues.highDay1TemperatureTop, mWeatherForecast);
            canvas.drawText(formatTemperature(weatherData.for_1_low_c, weatherData.for_1_low_f), MuralWatchValues.lowDay1TemperatureLeft, MuralWatchValues.lowDay1TemperatureTop, mWeatherForecast);
            canvas.drawBitmap(getWeatherIcon(weatherData.for_1_icon), MuralWatchValues.day1TemperatureIconLeft, MuralWatchValues.day1TemperatureIconTop, null);

            canvas.drawText(formatTemperature(weatherData.for_2_high_c, weatherData.for_2_high_f), MuralWatchValues.highDay2TemperatureLeft, MuralWatchValues.highDay2TemperatureTop, mWeatherForecast);
            canvas.drawText(formatTemperature(weatherData.for_2_low_c, weatherData.for_2_low_f), MuralWatchValues.lowDay2TemperatureLeft, MuralWatchValues.lowDay2TemperatureTop, mWeatherForecast);
            canvas.drawBitmap(getWeatherIcon(weatherData.for_2_icon), MuralWatchValues.day2TemperatureIconLeft, MuralWatchValues.day2TemperatureIconTop, null);

            canvas.drawText(formatTemperature(weatherData.for_3_high_c, weatherData.for_3_high_f), MuralWatchValues.highDay3TemperatureLeft, MuralWatchValues.highDay3TemperatureTop, mWeatherForecast);
            canvas.drawText(formatTemperature(weatherData.for_3_low_c, weatherData.for_3_low_f), MuralWatchValues.lowDay3TemperatureLeft, MuralWatchValues.lowDay3TemperatureTop, mWeatherForecast);
            canvas.drawBitmap(getWeatherIcon(weatherData.for_3_icon), MuralWatchValues.day3TemperatureIconLeft, MuralWatchValues.day3TemperatureIconTop, null);
        }
    }

    /**
     * Calculates all the properties that will be fixed, assigns resources, etc. This will be
     * only once in the constructor of the class because depending on the above values this method
     * will generate the definitive values of all the images, chart, etc to apply in each Draw call
     */
    private void calculateFixedValues(AssetManager assetManager) {

        //Get screen dimensions
        width = resources.getDisplayMetrics().widthPixels;
        // Full screen size in pixels. It sizes the background and anchors every element placed
        // from the right or bottom edge.
        height = resources.getDisplayMetrics().heightPixels;

        //Set color from preferences (-9 reads the stored watch text color)
        this.setColorSelected(-9);

        //Set fonts
        typefaceCondensed = Typeface.createFromAsset(assetManager, "RobotoCondensed-Bold.ttf");
        // The bold condensed face is used for the hour and the light one for the minutes. The
        // other paints keep the default typeface.
        typefaceCondensedLight = Typeface.createFromAsset(assetManager, "RobotoCondensed-Light.ttf");

        //Set paints
        mBackgroundPaint = new Paint();
        // The filter's color is fixed once the filter is built, so calculateUpdatableValues
        // creates a new filter each time resColor changes.
        mBackgroundPaint.setColorFilter(new PorterDuffColorFilter(resColor, PorterDuff.Mode.MULTIPLY));

        //Battery
        mWatchBatteryPaint = new Paint();
        mWatchBatteryPaint.setColor(resColor);
        mWatchBatteryPaint.setAntiAlias(true);
        mWatchBatteryPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The text sizes set in this method are provisional. calculateUpdatableValues overwrites
        // them with the MuralWatchValues sizes taken from the same dimens.
        mWatchBatteryPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.watch_battery_big : R.dimen.watch_battery));

        //Day of week
        mDayOfWeekPaint = new Paint();
        mDayOfWeekPaint.setColor(resColor);
        mDayOfWeekPaint.setAntiAlias(true);
        mDayOfWeekPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.dayOfWeek_big : R.dimen.dayOfWeek));

        //Hour
        mHourClockPaint = new Paint();
        mHourClockPaint.setColor(resColor);
        mHourClockPaint.setAntiAlias(true);
        mHourClockPaint.setTypeface(typefaceCondensed);
        mHourClockPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.hourClock_big : R.dimen.hourClock));

        //Points
        mDotClockPaint = new Paint();
        mDotClockPaint.setColor(resColor);
        mDotClockPaint.setAntiAlias(true);
        mDotClockPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.dotClock_big : R.dimen.dotClock));

        //Minutes
        mMinuteClockPaint = new Paint();
        mMinuteClockPaint.setColor(resColor);
        mMinuteClockPaint.setAntiAlias(true);
        mMinuteClockPaint.setTypeface(typefaceCondensedLight);
        mMinuteClockPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.minuteClock_big : R.dimen.minuteClock));

        //Am Pm
        mAmpmPaint = new Paint();
        mAmpmPaint.setColor(resColor);
        mAmpmPaint.setAntiAlias(true);
        mAmpmPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.ampm_big : R.dimen.ampm));

        //Day of month
        mDayOfMonthPaint = new Paint();
        mDayOfMonthPaint.setColor(resColor);
        mDayOfMonthPaint.setAntiAlias(true);
        mDayOfMonthPaint.setTextSize(resources.getDimension(isBigSize ? R.dimen.dayOfMonth_big : R.dimen.dayOfMonth));

        //Weather now today
        mWeatherNow = new Paint();
        mWeatherNow.setColor(resColor);
        mWeatherNow.setAntiAlias(true);
        // The weather text has one size only, with no big variant, unlike the time and battery
        // text.
        mWeatherNow.setTextSize(resources.getDimension(R.dimen.weatherNow));

        //Weather forecast
        mWeatherForecast = new Paint();
        mWeatherForecast.setColor(resColor);
        mWeatherForecast.setAntiAlias(true);
        mWeatherForecast.setTextSize(resources.getDimension(R.dimen.weatherForecast));

        //Set background bitmap
        this.readPhoto();

        //Load Photos
        mBackgroundBattery = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_battery)).getBitmap();
        // Loaded once here. Only scaled copies of it are drawn.
        mBackgroundCircle = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_circle)).getBitmap();
        mBackgroundWeatherUp = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_circle_up)).getBitmap();
        mBackgroundWeatherDown = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_circle_down)).getBitmap();

        // The weather circle size is fixed at 35 dp and set here rather than in
        // calculateCoordinates. It must therefore exist before the first calculateUpdatableValues
        // scales circles to it; at density 2 it becomes 70 px.
        MuralWatchValues.bkgWeatherWidth = dp2pixels(35);
        MuralWatchValues.bkgWeatherHeight = dp2pixels(35);

    }

    /**
     * Method called when a change in the values affects the value to dibuje (for example between
     * Small and Large change or between horizontal and vertical hour)
     */
    public void calculateUpdatableValues(){

        // Comes first because it reloads the layout preferences and recomputes every position and
        // text size that the following lines read.
        calculateCoordinates();

        // Rebuilt rather than updated because a PorterDuffColorFilter keeps the color it was
        // constructed with.
        mBackgroundPaint.setColorFilter(new PorterDuffColorFilter(resColor, PorterDuff.Mode.MULTIPLY));

        //Battery
        mWatchBatteryPaint.setColor(resColor);
        // batteryTextSize is the dimen truncated to int, so 14.5 px becomes 14.
        mWatchBatteryPaint.setTextSize(MuralWatchValues.batteryTextSize);

        //Day of week
        mDayOfWeekPaint.setColor(resColor);
        mDayOfWeekPaint.setTextSize(MuralWatchValues.dayOfWeekSize);

        //Hour
        mHourClockPaint.setColor(resColor);
        mHourClockPaint.setTextSize(MuralWatchValues.hourClockSize);

        //Points
        mDotClockPaint.setColor(resColor);
        mDotClockPaint.setTextSize(MuralWatchValues.dotClockSize);

        //Minutes
        mMinuteClockPaint.setColor(resColor);
        mMinuteClockPaint.setTextSize(MuralWatchValues.minuteClockSize);

        //Am Pm
        mAmpmPaint.setColor(resColor);
        mAmpmPaint.setTextSize(MuralWatchValues.ampmSize);

        //Day of month
        mDayOfMonthPaint.setColor(resColor);
        mDayOfMonthPaint.setTextSize(MuralWatchValues.dayOfMonthSize);

        //Weather now today
        mWeatherNow.setColor(resColor);
        // The weather paints take their size straight from fixed dimens, because
        // calculateCoordinates computes no weather text size.
        mWeatherNow.setTextSize(resources.getDimension(R.dimen.weatherNow));

        //Weather forecast
        mWeatherForecast.setColor(resColor);
        mWeatherForecast.setTextSize(resources.getDimension(R.dimen.weatherForecast));


        //Scale background
        this.scaleBackground();

        // The battery badge is square, 64 or 75 dp on each side, following isBigSize.
        mBackgroundBatteryScaled = Bitmap.createScaledBitmap(mBackgroundBattery, MuralWatchValues.bkgBatteryWidth,
                MuralWatchValues.bkgBatteryHeight, true);

        // The time circle is square, 72 or 90 dp, following isBigSize.
        mBackgroundTimeScaled = Bitmap.createScaledBitmap(mBackgroundCircle, MuralWatchValues.bkgTimeWidth,
                MuralWatchValues.bkgTimeHeight, true);

        // Scaled to the fixed 35 dp set in calculateFixedValues, whatever isBigSize holds.
        mBackgroundWeatherScaled = Bitmap.createScaledBitmap(mBackgroundCircle, MuralWatchValues.bkgWeatherWidth,
                MuralWatchValues.bkgWeatherHeight, true);

        // The up and down variants are 8 dp taller than the plain circle. drawBkgCurTemperature
        // lifts them by 7 or 10 dp, so they extend above the usual circle top.
        mBackgroundWeatherUpScaled = Bitmap.createScaledBitmap(mBackgroundWeatherUp, MuralWatchValues.bkgWeatherWidth,
                MuralWatchValues.bkgWeatherHeight + dp2pixels(8), true);

        mBackgroundWeatherDownScaled = Bitmap.createScaledBitmap(mBackgroundWeatherDown, MuralWatchValues.bkgWeatherWidth,
                MuralWatchValues.bkgWeatherHeight + dp2pixels(8), true);
    }

    /**
     * Reloads six layout preferences and then computes three groups of anchors: battery, time and
     * weather. Each group has an exact-screen-size branch ahead of the generic round or square
     * branch, so that order decides which formula applies.
     */
    private void calculateCoordinates() {

        // isRight is true when the time block is on the right. The battery badge then goes near
        // the left edge and the time circle is measured back from the right.
        isRight = !Preferences.getTimepositionLeft(ctx);
        isBigSize = Preferences.getClockLargeSize(ctx);
        isShowBattery = Preferences.getClockShowBattery(ctx);
        isDimmedShowBackground = Preferences.getDimmedShowBackground(ctx);
        isDimmedShowBattery = Preferences.getDimmedShowBattery(ctx);
        dimmedTextColor = Preferences.getDimmedTextColor(ctx);

        // Exact pixel-size checks come before isRound, so a matching screen uses its own offsets
        // even when it is round.
        if ( this.isMotoSecondEdition42() ) {
            MuralWatchValues.bkgBatteryLeft = (isRight) ?
                    (dp2pixels(24)) :
                    ((isBigSize) ? (height - dp2pixels(19) - dp2pixels(57)) : (height - dp2pixels(10) - dp2pixels(64)));
        } else if ( this.isHuaweiWatch() ) {
            MuralWatchValues.bkgBatteryLeft = (isRight) ?
                    (dp2pixels(38)) :
                    ((isBigSize) ? (height - dp2pixels(19) - dp2pixels(75)) : (height - dp2pixels(32) - dp2pixels(64)));
        } else if ( this.isHuaweiWatch2() ) {
            MuralWatchValues.bkgBatteryLeft = (isRight) ?
                    (dp2pixels(18)) :
                    ((isBigSize) ? (height - dp2pixels(19) - dp2pixels(75)) : (height - dp2pixels(22) - dp2pixels(64)));
        } else if (isRound) {
            MuralWatchValues.bkgBatteryLeft = (isRight) ?
                    (dp2pixels(38)) :
                    ((isBigSize) ? (height - dp2pixels(19) - dp2pixels(75)) : (height - dp2pixels(24) - dp2pixels(64)));
        } else {
            // Square example, small badge on the right, density 1, height 320: 320 - 2 - 64 = 254,
            // so the 64 dp badge ends 2 dp from the edge at 318. The horizontal position is
            // measured from height.
            MuralWatchValues.bkgBatteryLeft = (isRight) ?
                    (dp2pixels(2)) :
                    ((isBigSize) ? (height - dp2pixels(2) - dp2pixels(75)) : (height - dp2pixels(2) - dp2pixels(64)));
        }

        // Round screens push the badge and the time circle 19 dp down from the top, clear of the
        // curved edge, while square screens use 2 dp.
        MuralWatchValues.bkgBatteryTop = (isRound) ? (dp2pixels(19)) : (dp2pixels(2));
        MuralWatchValues.bkgBatteryWidth = (isBigSize) ? (dp2pixels(75)) : (dp2pixels(64));
        MuralWatchValues.bkgBatteryHeight = (isBigSize) ? (dp2pixels(75)) : (dp2pixels(64));

        // The battery text anchors are offsets from the badge's top-left corner, so moving the
        // badge moves its text with it.
        MuralWatchValues.batteryWatchLeft = (isBigSize) ? (MuralWatchValues.bkgBatteryLeft + dp2pixels(37)) : (MuralWatchValues.bkgBatteryLeft + dp2pixels(34));
        MuralWatchValues.batteryWatchTop = (isBigSize) ? (MuralWatchValues.bkgBatteryTop + dp2pixels(29)) : (MuralWatchValues.bkgBatteryTop + dp2pixels(23));
        MuralWatchValues.batteryMobileLeft = (isBigSize) ? (MuralWatchValues.bkgBatteryLeft + dp2pixels(37)) : (MuralWatchValues.bkgBatteryLeft + dp2pixels(34));
        MuralWatchValues.batteryMobileTop = (isBigSize) ? (MuralWatchValues.bkgBatteryTop + dp2pixels(60)) : (MuralWatchValues.bkgBatteryTop + dp2pixels(51));
        // Text sizes are computed here with positions so calculateUpdatableValues can apply them
        // together.
        MuralWatchValues.batteryTextSize = (int) resources.getDimension(isBigSize ? R.dimen.watch_battery_big : R.dimen.watch_battery);

        //Time data
        if ( this.isMotoSecondEdition42() ) {
            // With the time on the right, the left edge is height minus margin minus circle size;
            // for the 360x325 screen at small size that gives 325 - 2 - 72 at density 1. The
            // 390x390 check is not consulted for the time block, so such a screen falls to the
            // round or square branch here.
            MuralWatchValues.bkgTimeLeft = isRight ?
                    (isBigSize ? (height - dp2pixels(13) - dp2pixels(72)) : (height - dp2pixels(2) - dp2pixels(72))) : (isBigSize ? (dp2pixels(18)) : dp2pixels(24));
        } else if ( this.isHuaweiWatch() ) {
            MuralWatchValues.bkgTimeLeft = isRight ?
                    (isBigSize ? (height - dp2pixels(13) - dp2pixels(90)) : (height - dp2pixels(22) - dp2pixels(72))) : (isBigSize ? (dp2pixels(30)) : dp2pixels(30));
        } else if (isRound) {
            MuralWatchValues.bkgTimeLeft = isRight ?
                    (isBigSize ? (height - dp2pixels(13) - dp2pixels(90)) : (height - dp2pixels(22) - dp2pixels(72))) : (isBigSize ? (dp2pixels(30)) : dp2pixels(37));
        } else {
            MuralWatchValues.bkgTimeLeft = isRight ?
                    (isBigSize ? (height - dp2pixels(2) - dp2pixels(90)) : (height - dp2pixels(2) - dp2pixels(72))) : (dp2pixels(2));
        }

        // Follows the same round/square margins as bkgBatteryTop, so badge and time circle share
        // one top line.
        MuralWatchValues.bkgTimeTop = (isRound) ? (dp2pixels(19)) : (dp2pixels(2));

        // Width and height are equal, so the circle keeps its aspect ratio when scaled.
        MuralWatchValues.bkgTimeWidth = (isBigSize) ? (dp2pixels(90)) : (dp2pixels(72));
        MuralWatchValues.bkgTimeHeight = (isBigSize) ? (dp2pixels(90)) : (dp2pixels(72));

        // The time text chains from the circle's corner. At small size with bkgTimeTop at 2 dp,
        // day of week sits at 17, hour and minutes at 47, am/pm at 27 and day of month at 67 dp.
        MuralWatchValues.dayOfWeekLeft = (isBigSize) ? (MuralWatchValues.bkgTimeLeft + dp2pixels(34)) : (MuralWatchValues.bkgTimeLeft + dp2pixels(26));
        MuralWatchValues.dayOfWeekTop = (isBigSize) ? (MuralWatchValues.bkgTimeTop + dp2pixels(18)) : (MuralWatchValues.bkgTimeTop + dp2pixels(15));
        MuralWatchValues.dayOfWeekSize = (int) resources.getDimension(isBigSize ? R.dimen.dayOfWeek_big : R.dimen.dayOfWeek);

        MuralWatchValues.hourClockLeft = (isBigSize) ? (MuralWatchValues.bkgTimeLeft + dp2pixels(12)) : (MuralWatchValues.bkgTimeLeft + dp2pixels(6));
        MuralWatchValues.hourClockTop = (isBigSize) ? (MuralWatchValues.dayOfWeekTop + dp2pixels(38)) : (MuralWatchValues.dayOfWeekTop + dp2pixels(30));
        MuralWatchValues.hourClockSize = (int) resources.getDimension(isBigSize ? R.dimen.hourClock_big : R.dimen.hourClock);

        MuralWatchValues.dotClockLeft = (isBigSize) ? (MuralWatchValues.bkgTimeLeft + dp2pixels(44)) : (MuralWatchValues.bkgTimeLeft + dp2pixels(36));
        // The colon and minutes share the hour baseline, so only their x positions differ.
        MuralWatchValues.dotClockTop = MuralWatchValues.hourClockTop;
        MuralWatchValues.dotClockSize = (int) resources.getDimension(isBigSize ? R.dimen.dotClock_big : R.dimen.dotClock);

        MuralWatchValues.minuteClockLeft = (isBigSize) ? (MuralWatchValues.bkgTimeLeft + dp2pixels(55)) : (MuralWatchValues.bkgTimeLeft + dp2pixels(45));
        MuralWatchValues.minuteClockTop = MuralWatchValues.hourClockTop;
        MuralWatchValues.minuteClockSize = (int) resources.getDimension(isBigSize ? R.dimen.minuteClock_big : R.dimen.minuteClock);

        // The am/pm marker is placed relative to the minutes, 5 or 7 dp right of their start and
        // 20 or 24 dp above the hour baseline, so it sits raised beside the minutes.
        MuralWatchValues.ampmLeft = (isBigSize) ? (MuralWatchValues.minuteClockLeft + dp2pixels(7)) : (MuralWatchValues.minuteClockLeft + dp2pixels(5));
        MuralWatchValues.ampmTop = (isBigSize) ? (MuralWatchValues.hourClockTop - dp2pixels(24)) : (MuralWatchValues.hourClockTop - dp2pixels(20));
        MuralWatchValues.ampmSize = (int) resources.getDimension(isBigSize ? R.dimen.ampm_big : R.dimen.ampm);

        MuralWatchValues.dayOfMonthLeft = (isBigSize) ? (MuralWatchValues.bkgTimeLeft + dp2pixels(22)) : (MuralWatchValues.bkgTimeLeft + dp2pixels(19));
        MuralWatchValues.dayOfMonthTop = (isBigSize) ? (MuralWatchValues.hourClockTop + dp2pixels(25)) : (MuralWatchValues.hourClockTop + dp2pixels(20));
        MuralWatchValues.dayOfMonthSize = (int) resources.getDimension(isBigSize ? R.dimen.dayOfMonth_big : R.dimen.dayOfMonth);

        //Weather now today data
        if ( this.isMotoSecondEdition42() ) {
            // The 360x325 screen uses a fixed 19 dp left margin whatever its shape.
            MuralWatchValues.bkgWeatherNowLeft = dp2pixels(19);
        } else {
            MuralWatchValues.bkgWeatherNowLeft = (isRound) ? (dp2pixels(29)) : (dp2pixels(2));
        }

        // Square screens put the circle exactly its own 35 dp height plus 2 dp above the bottom,
        // so 320 - 35 - 2 = 283 at density 1. Round screens lift it to 52 dp above the bottom.
        MuralWatchValues.bkgWeatherNowTop = (isRound) ? (height - dp2pixels(50) - dp2pixels(2)) : (height - dp2pixels(35) - dp2pixels(2));

        // The text baseline sits 31 dp below the circle top. The unshifted value is copied into
        // the backup field so trend shifts can be reapplied from scratch.
        MuralWatchValues.nowTemperatureTop = MuralWatchValues.bkgWeatherNowTop + dp2pixels(31);
        nowTemperatureTopBakcup = MuralWatchValues.nowTemperatureTop;
        MuralWatchValues.nowTemperatureLeft = MuralWatchValues.bkgWeatherNowLeft + dp2pixels(10);
        MuralWatchValues.nowTemperatureIconLeft = MuralWatchValues.bkgWeatherNowLeft + dp2pixels(8);
        MuralWatchValues.nowTemperatureIconTop = MuralWatchValues.bkgWeatherNowTop + dp2pixels(4);
        nowTemperatureIconTopBackup = MuralWatchValues.nowTemperatureIconTop;
        // The icon size is 21 by 14 dp. generateWeatherIcons reads it once, at construction.
        MuralWatchValues.nowTemperatureIconWidth = dp2pixels(21);
        MuralWatchValues.nowTemperatureIconHeight = dp2pixels(14);

        // Both branches give the same value: the today circle starts one 35 dp circle width to the
        // right of the current-reading circle.
        MuralWatchValues.bkgWeatherTodayLeft = (isRound) ? (MuralWatchValues.bkgWeatherNowLeft + dp2pixels(35)) : (MuralWatchValues.bkgWeatherNowLeft + dp2pixels(35));
        MuralWatchValues.bkgWeatherTodayTop = (isRound) ? (height - dp2pixels(35) - dp2pixels(2)) : (height - dp2pixels(35) - dp2pixels(2));

        MuralWatchValues.todayHighTemperatureLeft = MuralWatchValues.bkgWeatherTodayLeft + dp2pixels(10);
        MuralWatchValues.todayHighTemperatureTop = MuralWatchValues.bkgWeatherTodayTop + dp2pixels(14);

        MuralWatchValues.todayLowTemperatureLeft = MuralWatchValues.bkgWeatherTodayLeft + dp2pixels(10);
        MuralWatchValues.todayLowTemperatureTop = MuralWatchValues.bkgWeatherTodayTop + dp2pixels(30);

        //Weather day 1 data
        if ( this.isMotoSecondEdition42() ) {
            // Square screens place days 1, 2 and 3 at width minus 107, 72 and 37 dp, circles
            // touching, with the last 2 dp from the edge. Round screens use 107, 74 and 49 dp and
            // raise the tops to 38, 52 and 77 dp above the bottom, stepping up toward the right.
            MuralWatchValues.bkgWeatherDay1Left = width - dp2pixels(90);
        } else {
            MuralWatchValues.bkgWeatherDay1Left = (isRound) ? (width - dp2pixels(105) - dp2pixels(2)) : (width - dp2pixels(105) - dp2pixels(2));
        }
        if ( this.isMotoSecondEdition42() ) {
            MuralWatchValues.bkgWeatherDay1Top = height - dp2pixels(35);
        } else {
            MuralWatchValues.bkgWeatherDay1Top = (isRound) ? (height - dp2pixels(36) - dp2pixels(2)) : (height - dp2pixels(35) - dp2pixels(2));
        }
        // Each forecast day uses the same offsets from its circle's corner, so only the circle
        // anchors differ between days.
        MuralWatchValues.highDay1TemperatureLeft = MuralWatchValues.bkgWeatherDay1Left + dp2pixels(13);
        MuralWatchValues.highDay1TemperatureTop = MuralWatchValues.bkgWeatherDay1Top + dp2pixels(10);
        MuralWatchValues.lowDay1TemperatureLeft = MuralWatchValues.bkgWeatherDay1Left + dp2pixels(13);
        MuralWatchValues.lowDay1TemperatureTop = MuralWatchValues.bkgWeatherDay1Top + dp2pixels(33);
        MuralWatchValues.day1TemperatureIconLeft = MuralWatchValues.bkgWeatherDay1Left + dp2pixels(7);
        MuralWatchValues.day1TemperatureIconTop = MuralWatchValues.bkgWeatherDay1Top + dp2pixels(11);

        //Weather day 2 data
        if ( this.isMotoSecondEdition42() ) {
            MuralWatchValues.bkgWeatherDay2Left = width - dp2pixels(57);
        } else {
            MuralWatchValues.bkgWeatherDay2Left = (isRound) ? (width - dp2pixels(72) - dp2pixels(2)) : (width - dp2pixels(70) - dp2pixels(2));
        }
        if ( this.isMotoSecondEdition42() ) {
            MuralWatchValues.bkgWeatherDay2Top = height - dp2pixels(46);
        } else {
            MuralWatchValues.bkgWeatherDay2Top = (isRound) ? (height - dp2pixels(50) - dp2pixels(2)) : (height - dp2pixels(35) - dp2pixels(2));
        }
        MuralWatchValues.highDay2TemperatureLeft = MuralWatchValues.bkgWeatherDay2Left + dp2pixels(13);
        MuralWatchValues.highDay2TemperatureTop = MuralWatchValues.bkgWeatherDay2Top + dp2pixels(10);
        MuralWatchValues.lowDay2TemperatureLeft = MuralWatchValues.bkgWeatherDay2Left + dp2pixels(13);
        MuralWatchValues.lowDay2TemperatureTop = MuralWatchValues.bkgWeatherDay2Top + dp2pixels(33);
        MuralWatchValues.day2TemperatureIconLeft = MuralWatchValues.bkgWeatherDay2Left + dp2pixels(7);
        MuralWatchValues.day2TemperatureIconTop = MuralWatchValues.bkgWeatherDay2Top + dp2pixels(11);

        //Weather day 3 data
        if ( this.isMotoSecondEdition42() ) {
            MuralWatchValues.bkgWeatherDay3Left = width - dp2pixels(39);
        } else {
            MuralWatchValues.bkgWeatherDay3Left = (isRound) ? (width - dp2pixels(47) - dp2pixels(2)) : (width - dp2pixels(35) - dp2pixels(2));
        }
        // The day 3 top has no 360x325 branch, unlike days 1 and 2.
        MuralWatchValues.bkgWeatherDay3Top = (isRound) ? (height - dp2pixels(75) - dp2pixels(2)) : (height - dp2pixels(35) - dp2pixels(2));
        MuralWatchValues.highDay3TemperatureLeft = MuralWatchValues.bkgWeatherDay3Left + dp2pixels(13);
        MuralWatchValues.highDay3TemperatureTop = MuralWatchValues.bkgWeatherDay3Top + dp2pixels(10);
        MuralWatchValues.lowDay3TemperatureLeft = MuralWatchValues.bkgWeatherDay3Left + dp2pixels(13);
        MuralWatchValues.lowDay3TemperatureTop = MuralWatchValues.bkgWeatherDay3Top + dp2pixels(33);
        MuralWatchValues.day3TemperatureIconLeft = MuralWatchValues.bkgWeatherDay3Left + dp2pixels(7);
        MuralWatchValues.day3TemperatureIconTop = MuralWatchValues.bkgWeatherDay3Top + dp2pixels(11);
    }

    /**
     * Every icon is scaled to the same width and height from calculateCoordinates. Later layout
     * changes leave the icon sizes as they were at construction.
     */
    private void generateWeatherIcons() {

        wsymbol_0001_sunny = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0001_sunny)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0001_sunny_b = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0001_sunny_b)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0001_sunny_c = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0001_sunny_c)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0002_sunny_intervals = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0002_sunny_intervals)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0003_white_cloud = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0003_white_cloud)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0004_black_low_cloud = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0004_black_low_cloud)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0006_mist = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0006_mist)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0007_fog = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0007_fog)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0009_light_rain_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0009_light_rain_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0010_heavy_rain_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0010_heavy_rain_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0011_light_snow_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0011_light_snow_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0012_heavy_snow_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0012_heavy_snow_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0013_sleet_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0013_sleet_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0016_thundery_showers = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0016_thundery_showers)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0017_cloudy_with_light_rain = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0017_cloudy_with_light_rain)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0018_cloudy_with_heavy_rain = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0018_cloudy_with_heavy_rain)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0019_cloudy_with_light_snow = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0019_cloudy_with_light_snow)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0020_cloudy_with_heavy_snow = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0020_cloudy_with_heavy_snow)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0021_cloudy_with_sleet = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0021_cloudy_with_sleet)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);

        wsymbol_0024_thunderstorms = Bitmap.createScaledBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.wsymbol_0024_thunderstorms)).getBitmap(),MuralWatchValues.nowTemperatureIconWidth,
                MuralWatchValues.nowTemperatureIconHeight, true);
    }

    /**
     * The known names map one-to-one to the preloaded bitmaps, and any other value returns the
     * sunny image. Comparing from the literal side means a null name also returns the sunny image
     * without throwing.
     */
    private Bitmap getWeatherIcon(String icon) {

        Bitmap resource = wsymbol_0001_sunny;

        if ("wsymbol_0001_sunny".equals(icon)) {
            resource = wsymbol_0001_sunny;
        } else if ("wsymbol_0001_sunny_b".equals(icon)) {
            resource = wsymbol_0001_sunny_b;
        } else if ("wsymbol_0001_sunny_c".equals(icon)) {
            resource = wsymbol_0001_sunny_c;
        } else if ("wsymbol_0002_sunny_intervals".equals(icon)) {
            resource = wsymbol_0002_sunny_intervals;
        } else if ("wsymbol_0003_white_cloud".equals(icon)) {
            resource = wsymbol_0003_white_cloud;
        } else if ("wsymbol_0004_black_low_cloud".equals(icon)) {
            resource = wsymbol_0004_black_low_cloud;
        } else if ("wsymbol_0006_mist".equals(icon)) {
            resource = wsymbol_0006_mist;
        } else if ("wsymbol_0007_fog".equals(icon)) {
            resource = wsymbol_0007_fog;
        } else if ("wsymbol_0009_light_rain_showers".equals(icon)) {
            resource = wsymbol_0009_light_rain_showers;
        } else if ("wsymbol_0010_heavy_rain_showers".equals(icon)) {
            resource = wsymbol_0010_heavy_rain_showers;
        } else if ("wsymbol_0011_light_snow_showers".equals(icon)) {
            resource = wsymbol_0011_light_snow_showers;
        } else if ("wsymbol_0012_heavy_snow_showers".equals(icon)) {
            resource = wsymbol_0012_heavy_snow_showers;
        } else if ("wsymbol_0013_sleet_showers".equals(icon)) {
            resource = wsymbol_0013_sleet_showers;
        } else if ("wsymbol_0016_thundery_showers".equals(icon)) {
            resource = wsymbol_0016_thundery_showers;
        } else if ("wsymbol_0017_cloudy_with_light_rain".equals(icon)) {
            resource = wsymbol_0017_cloudy_with_light_rain;
        } else if ("wsymbol_0018_cloudy_with_heavy_rain".equals(icon)) {
            resource = wsymbol_0018_cloudy_with_heavy_rain;
        } else if ("wsymbol_0019_cloudy_with_light_snow".equals(icon)) {
            resource = wsymbol_0019_cloudy_with_light_snow;
        } else if ("wsymbol_0020_cloudy_with_heavy_snow".equals(icon)) {
            resource = wsymbol_0020_cloudy_with_heavy_snow;
        } else if ("wsymbol_0021_cloudy_with_sleet".equals(icon)) {
            resource = wsymbol_0021_cloudy_with_sleet;
        } else if ("wsymbol_0024_thunderstorms".equals(icon)) {
            resource = wsymbol_0024_thunderstorms;
        }

        return resource;

    }

    /**
     * Method that calculates the pixels in function of the dp passed
     * @param dp dp to calculate
     * @return The dp in pixels
     */
    private int dp2pixels(int dp) {
        // Multiplies dp by the display density and truncates: at density 1.5, 35 dp gives 52.5 and
        // becomes 52 px, and at density 2 it gives 70.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * Left-pads to three characters: "5" becomes "  5", "50" becomes " 50", and three or more
     * characters are returned unchanged. A null argument throws NullPointerException from
     * length().
     */
    private String alignCenter3(String text) {
        if ( text.length() == 1 ) {
            return "  " + text;
        } else if ( text.length() == 2 ) {
            return " " + text;
        } else {
            return "" + text;
        }
    }

    /**
     * Only a single character is padded, with two spaces, so "9" becomes "  9". Longer strings
     * pass through unchanged.
     */
    private String fillHour(String hour){
        if (hour.length()==1){
            return "  "+hour;
        }else{
            return hour;
        }
    }
    /**
     * Pads one-character minutes with a zero, "7" becoming "07". Longer strings pass through.
     */
    private String fillMinute(String minute){
        if (minute.length()==1){
            return "0"+minute;
        }else{
            return minute;
        }
    }

    /**
     * Picks the Celsius or Fahrenheit string by isCelsius and then pads it. No conversion happens
     * here, so both strings must already be present in the weather data.
     */
    private String formatTemperature(String celsius,String fahrenheit) {
        if( isCelsius ) {
            return fillWeather(celsius);
        } else {
            return fillWeather(fahrenheit);
        }
    }

    /**
     * A one-character temperature gains one space, "5" becoming " 5". Two-character values such as
     * "-5" or "21" are unchanged.
     */
    private String fillWeather(String temp){
        if (temp.length()==1){
            return " "+temp;
        }else{
            return temp;
        }
    }

    /**
     * Uses the stored photo when StorePhoto returns one and the default drawable otherwise. It
     * only loads the photo; scaleBackground has to run afterwards before the new photo can be
     * drawn.
     */
    public void readPhoto() {
        mBackgroundBitmap = StorePhoto.readCurrentPhoto(ctx);
        if (mBackgroundBitmap == null) {
            mBackgroundBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.background_default)).getBitmap();
        }
    }

    /**
     * Stretches the photo to exactly the screen's width and height, so a photo whose proportions
     * differ from the screen is distorted rather than cropped.
     */
    public void scaleBackground(){
        //Fix background size
        mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, width, height, true);
    }

    /**
     * calculateCoordinates reloads isBigSize from preferences, so this value holds only until the
     * next calculateUpdatableValues or setRound call.
     */
    public void setBigSize(boolean bigSize) {
        this.isBigSize = bigSize;
    }

    /**
     * Like setBigSize, this is replaced by the preference value the next time calculateCoordinates
     * runs.
     */
    public void setRight(boolean right) {
        this.isRight = right;
    }

    /**
     * Recomputes positions only. The scaled bitmaps are not rebuilt here, and their sizes do not
     * depend on isRound.
     */
    public void setRound(boolean round) {
        this.isRound = round;
        calculateCoordinates();
    }

    /**
     * displayWeather reads the flag on every call, so the change shows on the next frame.
     */
    public void setHideWeather(boolean hideWeather) {
        this.hideWeather = hideWeather;
    }

    /**
     * displayWeather also reads this on every call.
     */
    public void setHideForecast(boolean hideForecast) {
        this.hideForecast = hideForecast;
    }

    /**
     * The current reading is kept as previousTemperature before being replaced, in °C whatever the
     * unit shown, so the trend does not change with the unit.
     */
    public void setWeatherData(CityWeather weatherInfo) {
        // A field holding a single space means no reading, as in setInitialValues.
        if ( !this.weatherData.cur_temp_c.equals("") && !this.weatherData.cur_temp_c.equals(" ") ) {
            // Example: with an old reading of "18" and a new one of "20", previousTemperature
            // becomes 18 and the next frame draws the rising circle.
            this.previousTemperature = Integer.parseInt(this.weatherData.cur_temp_c);
        }
        // Keeps a reference to the caller's object rather than copying its fields.
        this.weatherData = weatherInfo;
    }
    /**
     * The unit is read on each formatTemperature call, so the next frame uses it.
     */
    public void setIsCelsius( boolean isCelsius ) {
        this.isCelsius = isCelsius;
    }

    /**
     * Only resColor changes here. The paints keep their old color until calculateUpdatableValues
     * runs.
     */
    public void setColorSelected(int color) {
        //-9 means: use the watch text color stored in preferences
        if ( color == -9 ) {
            // Only this path updates watchTextColor. The ambient swap passes dimmedTextColor
            // directly, so the restore still knows the watch color.
            color = Preferences.getClockTextColor(ctx);
            watchTextColor = color;
        }

        switch ( color ){
            case 1 : resColor = resources.getColor(R.color.Color_1); break;
            case 2 : resColor = resources.getColor(R.color.Color_2); break;
            case 3 : resColor = resources.getColor(R.color.Color_3); break;
            case 4 : resColor = resources.getColor(R.color.Color_4); break;
            case 5 : resColor = resources.getColor(R.color.Color_5); break;
            case 6 : resColor = resources.getColor(R.color.Color_6); break;
            case 7 : resColor = resources.getColor(R.color.Color_7); break;
            case 8 : resColor = resources.getColor(R.color.Color_8); break;
            case 9 : resColor = resources.getColor(R.color.Color_9); break;
            case 10 : resColor = resources.getColor(R.color.Color_10); break;
            case 11 : resColor = resources.getColor(R.color.Color_11); break;
            case 12 : resColor = resources.getColor(R.color.Color_12); break;
            // Any index outside 1 to 12, such as 0 or 13, resolves to the first color.
            default: resColor = resources.getColor(R.color.Color_1); break;
        }
    }

    /**
     * Left-pads to five characters: 7 becomes "    7", 1234 becomes " 1234", and 12345 or more is
     * unchanged.
     */
    private String fillSteps(int steps){

        if (steps < 10) {
            return "    "+steps;
        } else if (steps < 100) {
            return "   "+steps;
        } else if (steps < 1000) {
            return "  "+steps;
        } else if (steps < 10000) {
            return " "+steps;
        } else {
            return ""+steps;
        }
    }


    /**
     * Restores weather visibility, unit and the last saved reading from preferences so the first
     * frame can show weather before any update arrives.
     */
    private void setInitialValues() {
        this.hideWeather = Preferences.getHideWeather(ctx);
        this.hideForecast = Preferences.getHideForecast(ctx);
        this.isCelsius = Preferences.getTemperatureCelsius(ctx);
        String storedWeather = Preferences.getWeatherData(ctx);
        // An empty stored string leaves the default CityWeather untouched.
        if ( !storedWeather.equals("") ) {
            Logger.LOGD("setInitialValues");
            // StringTokenizer skips empty fields between adjacent '|' characters, so a blank value
            // must be stored as a space to keep its slot. A string with fewer than 22 tokens makes
            // nextToken throw NoSuchElementException.
            StringTokenizer tokens = new StringTokenizer(storedWeather,"|");
            // Token order is icon, current °C, current °F, then today's low and high in °C and in
            // °F, then for each of three days icon, low °C, high °C, low °F and high °F: 7 + 3 × 5
            // = 22 tokens.
            this.weatherData.cur_icon = tokens.nextToken();
            this.weatherData.cur_temp_c = tokens.nextToken();
            this.weatherData.cur_temp_f = tokens.nextToken();
            this.weatherData.for_0_low_c = tokens.nextToken();
            this.weatherData.for_0_high_c = tokens.nextToken();
            this.weatherData.for_0_low_f = tokens.nextToken();
            this.weatherData.for_0_high_f = tokens.nextToken();
            this.weatherData.for_1_icon = tokens.nextToken();
            this.weatherData.for_1_low_c = tokens.nextToken();
            this.weatherData.for_1_high_c = tokens.nextToken();
            this.weatherData.for_1_low_f = tokens.nextToken();
            this.weatherData.for_1_high_f = tokens.nextToken();
            this.weatherData.for_2_icon = tokens.nextToken();
            this.weatherData.for_2_low_c = tokens.nextToken();
            this.weatherData.for_2_high_c = tokens.nextToken();
            this.weatherData.for_2_low_f = tokens.nextToken();
            this.weatherData.for_2_high_f = tokens.nextToken();
            this.weatherData.for_3_icon = tokens.nextToken();
            this.weatherData.for_3_low_c = tokens.nextToken();
            this.weatherData.for_3_high_c = tokens.nextToken();
            this.weatherData.for_3_low_f = tokens.nextToken();
            this.weatherData.for_3_high_f = tokens.nextToken();

            // A saved reading also seeds previousTemperature, so a trend can appear as soon as the
            // first fresh reading arrives.
            if ( !this.weatherData.cur_temp_c.equals("") && !this.weatherData.cur_temp_c.equals(" ") ) {
                this.previousTemperature = Integer.parseInt(this.weatherData.cur_temp_c);
            }
        }
    }

    public void setConfigSecondScreen(ConfSecondScreen confSecondScreen) {

    }

    /**
     * Chooses one of three circles for the current reading by comparing the present °C value with
     * previousTemperature, and moves the text and icon to fit the chosen circle.
     */
    private void drawBkgCurTemperature(Canvas canvas) {
        // With no earlier reading, the plain circle is drawn and the baselines are reset.
        if (previousTemperature != 999) {
            // Parsed on every frame from the stored string, because the comparison is made in
            // whole °C.
            int nowTemperature = Integer.parseInt(this.weatherData.cur_temp_c);
            if ( nowTemperature > previousTemperature ) {
                // Rising: the up circle is drawn 10 dp higher on round screens and 7 dp on square
                // ones, and the text and icon rise 4 dp from their baselines.
                canvas.drawBitmap(mBackgroundWeatherUpScaled, MuralWatchValues.bkgWeatherNowLeft, MuralWatchValues.bkgWeatherNowTop -
                        (isRound ? dp2pixels(10) : dp2pixels(7)), null);
                MuralWatchValues.nowTemperatureTop = nowTemperatureTopBakcup - dp2pixels(4);
                MuralWatchValues.nowTemperatureIconTop = nowTemperatureIconTopBackup - dp2pixels(4);
            } else if ( nowTemperature < previousTemperature ) {
                // Falling: the down circle is drawn at the same raised position, and the text and
                // icon rise by the full 10 or 7 dp.
                canvas.drawBitmap(mBackgroundWeatherDownScaled, MuralWatchValues.bkgWeatherNowLeft, MuralWatchValues.bkgWeatherNowTop -
                        (isRound ? dp2pixels(10) : dp2pixels(7)), null);
                MuralWatchValues.nowTemperatureTop = nowTemperatureTopBakcup - (isRound ? dp2pixels(10) : dp2pixels(7));
                MuralWatchValues.nowTemperatureIconTop = nowTemperatureIconTopBackup - (isRound ? dp2pixels(10) : dp2pixels(7));
            } else {
                // Unchanged: the plain circle is drawn at the original spot and the baselines are
                // restored, undoing any shift left by an earlier frame.
                canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherNowLeft, MuralWatchValues.bkgWeatherNowTop, null);
                MuralWatchValues.nowTemperatureTop = nowTemperatureTopBakcup;
                MuralWatchValues.nowTemperatureIconTop = nowTemperatureIconTopBackup;
            }
        } else {
            // Resets both baselines here too, so a shift applied before previousTemperature
            // returned to 999 does not persist.
            MuralWatchValues.nowTemperatureTop = nowTemperatureTopBakcup;
            MuralWatchValues.nowTemperatureIconTop = nowTemperatureIconTopBackup;
            canvas.drawBitmap(mBackgroundWeatherScaled, MuralWatchValues.bkgWeatherNowLeft, MuralWatchValues.bkgWeatherNowTop, null);
        }
    }

    /**
     * calculateCoordinates reloads this flag from preferences as well.
     */
    public void setShowBattery(boolean showBattery) {
        this.isShowBattery = showBattery;
    }

    /**
     * All three values are reloaded from preferences by calculateCoordinates, so they hold until
     * its next run.
     */
    public void setConfigDimmedMode(boolean showBackground, boolean showBattery, int textColor) {
        isDimmedShowBackground = showBackground;
        isDimmedShowBattery = showBattery;
        dimmedTextColor = textColor;
    }

    /**
     * Changes only the index that ambient draws restore. resColor and the paints stay as they are
     * until setColorSelected and calculateUpdatableValues run.
     */
    public void setWatchTextColor(int colorWatchFace) {
        this.watchTextColor = colorWatchFace;
    }


    /* Screens 360x325 */
    private boolean isMotoSecondEdition42() {
        // True only when the display reports exactly 360 pixels wide and 325 high. A difference of
        // one pixel in either direction falls through to the generic round or square formulas.
        return (resources.getDisplayMetrics().heightPixels == 325 && resources.getDisplayMetrics().widthPixels == 360 );
    }

    /* Pantallas 400x400
    * Huawei Watch
               */
    private boolean isHuaweiWatch() {
        // True only for a display of exactly 400 by 400 pixels. It is read from DisplayMetrics on
        // each call rather than from the cached width and height.
        return (resources.getDisplayMetrics().heightPixels == 400 && resources.getDisplayMetrics().widthPixels == 400 );
    }

    /* Pantallas 390x390
     Huawei Watch 2 */
    private boolean isHuaweiWatch2() {
        // True only for a display of exactly 390 by 390 pixels. calculateCoordinates consults it
        // for the battery badge and for none of the other groups.
        return (resources.getDisplayMetrics().heightPixels == 390 && resources.getDisplayMetrics().widthPixels == 390 );
    }
}
