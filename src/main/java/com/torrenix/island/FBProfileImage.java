/*
 * An Image starts with a default picture from the asset manager and can swap it for the user's
 * Facebook profile picture, fetched on a background thread. The worker reads the response into a
 * fixed byte buffer, decodes it into a Pixmap and copies that into a power-of-two Pixmap. It then
 * posts a runnable to the render thread, which builds the Texture and replaces the drawable. Each
 * act() refreshes a Rectangle from the image's position and size. The start transform given at
 * construction is stored so callers can read it back later.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FBProfileImage extends Image {
    private boolean usingDefaultImage = true;
    private IslandGame islandGame;
    /**
     * Static, so all instances share one slot: each finished download overwrites it just before
     * its own setToDownloadedImage() reads it on the render thread.
     */
    private static TextureRegion downloadedImage;
    private String FBid;
    private float startX;
    private float startY;
    private float startRotation;
    private float startScaleX;
    private float startScaleY;
    /**
     * Refreshed on every act() with the unscaled, unrotated x, y, width and height.
     */
    private Rectangle rectBounds;


    public FBProfileImage(IslandGame islandGame, String FBid){
        super(islandGame.assetManager.get("data/common/FBPicDefault.png", Texture.class));

        this.islandGame = islandGame;
        this.FBid = FBid;

        startX = 0;
        startY = 0;
        startRotation = 0;
        startScaleX = 1;
        startScaleY = 1;

        rectBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());

        // The fetch starts at once, and the default texture stays visible until the posted
        // runnable swaps it.
        downloadImage();
    }

    /**
     * This constructor applies the given start transform and keeps the default picture; unlike the
     * other constructor, it starts no download.
     */
    public FBProfileImage(IslandGame islandGame, float startX, float startY, float startRotation, float startScaleX, float startScaleY, String FBid){
        super(islandGame.assetManager.get("data/common/FBPicDefault.png", Texture.class));

        this.islandGame = islandGame;
        this.FBid = FBid;

        this.startX = startX;
        this.startY = startY;
        this.startRotation = startRotation;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;

        setX(startX);
        setY(startY);
        // The origin is set before rotation and scale so that both apply about the image center.
        setOrigin(Align.center);
        setRotation(startRotation);
        setScale(startScaleX, startScaleY);

        rectBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public void act(float delta) {
        super.act(delta);

        rectBounds.set(getX(), getY(), getWidth(), getHeight());
    }

    public void downloadImage() {
        new Thread(
            new Runnable(){

                // Caps how many response bytes can be held: 204800 = 200 * 1024.
                final int maxSize = 204800; // 200 KB

                public void run() {

                    /* Put the downloaded image into a byte array */
                    byte[] buffer = new byte[maxSize];

                    /* Keep track of how many bytes have already been copied */
                    int len = download(buffer, "https://graph.facebook.com/v3.0/" + FBid + "/picture?height=100&width=100&migration_overrides=%7Boctober_2012%3Atrue%7D");

                    // download() returns 0 after any exception or when nothing was read, and in
                    // both cases the default picture stays.
                    if(len != 0){

                        /* Turn that image into a pixmap */
                        final Pixmap pixmap = new Pixmap(buffer,0,len);

                        final int originalWidth = pixmap.getWidth();
                        final int originalHeight = pixmap.getHeight();

                        // nextPowerOfTwo rounds each side up. For example, a 100x100 picture gives
                        // a 128x128 pixmap whose top-left 100x100 holds the image.
                        final int potWidth = MathUtils.nextPowerOfTwo(pixmap.getWidth());
                        final int potHeight = MathUtils.nextPowerOfTwo(pixmap.getHeight());

                        /* Since the pixmap may not be a power of two, copy the first one into another one that is */

                        final Pixmap potPixmap = new Pixmap(potWidth, potHeight, pixmap.getFormat());
                        potPixmap.drawPixmap(pixmap,
                                             0, 0,
                                             0, 0,
                                             pixmap.getWidth(), pixmap.getHeight());

                        // The source pixmap can go once it is copied. potPixmap must stay alive
                        // because the render thread builds the texture from it later.
                        pixmap.dispose();

                        // Creating a Texture needs the GL context, so that step is handed to the
                        // render thread instead of running on this worker.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The region is cut back to the original size so the empty padding
                                // of the power-of-two texture is never drawn.
                                downloadedImage = new TextureRegion(new Texture(potPixmap), 0, 0, originalWidth, originalHeight); 
                                potPixmap.dispose();
                                setToDownloadedImage();
                            }
                        });
                    }
                }

                /**
                 * Gets the image at the given URL in one gigantic byte array
                 */
                private int download (final byte[] buffer, final String urlString) {

                    int len = 0;
                    InputStream in = null;
                    try {

                        /* Open the URL connection */
                        final URLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(false);
                        connection.setUseCaches(true);
                        connection.connect();
                        in = connection.getInputStream();

                        /*
                         * Keep writing to the buffer until everything has
                         * downloaded
                         */
                        int read;
                        // Each read fills the buffer from offset len into the space that remains,
                        // until the stream reports its end with -1.
                        while ((read = in.read(buffer, len, buffer.length - len)) != -1) {
                            len += read;
                        }
                    }

                    /* Technically this isn't a real error */
                    catch (final Exception ex) {
                        StreamUtils.closeQuietly(in);
                        // On failure any partly read data is dropped by reporting zero bytes.
                        len = 0;
                    }
                    finally {
                        StreamUtils.closeQuietly(in);
                    }

                    /*
                     * Return the total number of bytes that were copied. We can't
                     * return the actual byte array since it was declared outside
                     * of this method, and therefore it literally has however many
                     * extra bytes were left empty
                     */
                    return len;
                }
            }
        ).start();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Returns the live instance, so callers see the values change after the next act().
     */
    public Rectangle getBounds() {
        return rectBounds;
    }

    public float getStartRotation() {
        return startRotation;
    }

    public float getStartScaleX() {
        return startScaleX;
    }

    public float getStartScaleY() {
        return startScaleY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * Must run on the render thread after downloadedImage is assigned, as the posted runnable
     * does.
     */
    public void setToDownloadedImage() {

        setDrawable(new TextureRegionDrawable(downloadedImage));

        usingDefaultImage = false;
    }




}
