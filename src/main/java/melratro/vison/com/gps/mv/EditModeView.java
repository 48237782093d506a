package melratro.vison.com.gps.mv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Arrays;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.utils.MusicUtils;

/**
 * Full-screen music mode overlay opened by btn_music: lists the music files the app copied
 * (MusicUtils.getMusicDir) and closes through the listener given to setOnCloseListener.
 */
public class EditModeView extends FrameLayout {

    private ArrayAdapter<String> musicAdapter;

    public EditModeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_edit_mode, this);
        musicAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.music_list)).setAdapter(musicAdapter);
    }

    /**
     * The listener runs when the close control is tapped; it is the caller who hides this view.
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        findViewById(R.id.music_close).setOnClickListener(listener);
    }

    /**
     * The list is read again each time the overlay is shown, since the copy runs in the background.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            musicAdapter.clear();
            String[] names = MusicUtils.getMusicDir(getContext()).list();
            if (names != null) {
                Arrays.sort(names);
                musicAdapter.addAll(names);
            }
        }
    }
}
