/*
 * Shows a Facebook user's profile picture, starting with a bundled placeholder image. The
 * constructor calls downloadPicture, which starts a background thread that fetches a 100 by 100
 * picture from the Graph API into a fixed buffer, decodes it and copies it into a second Pixmap.
 * Texture creation is handed to Gdx.app.G as a Runnable, which stores the result in the static
 * profilePicture and calls onPictureLoaded to swap the drawable. A failed or empty download
 * returns early and leaves the placeholder showing.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FacebookProfilePicture extends Image
{
    private Game game;
    private float originX;
    private float originY;
    private float scaleX;
    private float scaleY;
    private float pivotZ;
    
    private boolean usingPlaceholder = true;
    
    private String facebookId;
    
    private Rectangle bounds;
    
    /**
     * Static, so every instance shares one field and each finished download overwrites it.
     * onPictureLoaded runs in the same Runnable right after the assignment, so it reads the
     * picture that call just made.
     */
    private static TextureRegion profilePicture;

    public FacebookProfilePicture(Game game, String fbId)
    {
        super( game.assetManager.D("data/common/FBPicDefault.png", Texture.class) );
        
        this.game = game;
        facebookId = fbId;
        originX = 0;
        originY = 0;
        pivotZ = 0;
        scaleX = 1;
        scaleY = 1;
        
        // bounds starts from the placeholder's U(), W(), T(), H() and is refreshed each time n
        // runs.
        bounds = new Rectangle(U(), W(), T(), H());
        downloadPicture();
    }
    @Override
    public void A (Batch batch, float parentAlpha)
    {
        super.A(batch, parentAlpha);
    }
    public void downloadPicture()
    {
        Thread t = new Thread(new Runnable()
        {
            private int download(byte[] buffer, String url)
            {
                // offset marks where the next read writes, and at the end it is the count of bytes
                // received.
                int offset = 0;
                InputStream in = null;
                try
                {
                    URLConnection connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(true);
                    connection.connect();
                    
                    in = connection.getInputStream();

                    while (true)
                    {
                        int bytesRead = in.read(buffer, offset, buffer.length - offset);
                        if (bytesRead == -1)
                        {
                            break;
                        }
                        offset += bytesRead;
                    }
                }
                catch (Exception e)
                {
                    // Any failure, from opening the connection to reading, returns 0, which run
                    // treats the same as an empty response.
                    return 0;
                }
                finally
                {
                    // Runs on success and on failure; in is still null if the exception came
                    // before getInputStream.
                    StreamUtils.a(in);
                }
                return offset;
            }

            @Override
            public void run()
            {
                // Download FB profile picture
                byte[] image = new byte[200 * 1024]; // 200kb max
                
                int totalRead = download(image, "https://graph.facebook.com/v3.0/" + facebookId
                    + "/picture?height=100" + "&width=100" + "&migration_overrides=%7Boctober_2012%3Atrue%7D");

                // abort if picture download failed
                if (totalRead == 0)
                {
                    return;
                }

                // copy rgba image to power-of-two sized image.
                Pixmap pixmap = new Pixmap(image, 0, totalRead);
                final int width = pixmap.l0();
                final int height = pixmap.i0();
                final int potWidth = MathUtils.j(pixmap.l0());
                final int potHeight = MathUtils.j(pixmap.i0());
                final Pixmap potPixmap = new Pixmap(potWidth, potHeight, pixmap.D());
                potPixmap.k(pixmap, 0, 0, 0, 0, pixmap.l0(), pixmap.i0());
                pixmap.dispose();

                //convert to texture on the OGL thread
                Gdx.app.G(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The region covers only the top-left width by height area of the larger
                        // texture, so the padding added by the copy is never shown.
                        profilePicture = new TextureRegion(new Texture(potPixmap), 0, 0, width, height);
                        potPixmap.dispose();
                        onPictureLoaded();
                    }
                });
            }
        });
        t.start();
    }
    public void onPictureLoaded()
    {
        b1(new TextureRegionDrawable(profilePicture));
        usingPlaceholder = false;
    }
    @Override
    public void n (float delta)
    {
        super.n(delta);
        bounds.i(U(), W(), T(), H());
    }
}
