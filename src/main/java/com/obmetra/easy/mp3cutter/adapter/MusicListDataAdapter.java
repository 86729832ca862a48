/*
 * Binds a Vector of MusicFileDO entries to RecyclerView cards that show album, artist and file
 * name plus a type icon. Tapping a card opens a dialog with two actions: one opens the file in an
 * external audio player through an ACTION_VIEW intent, and the other launches
 * RingtoneEditorActivity through startRingtoneEditor. Both actions look the item up by its current
 * adapter position and store its path in selectedSongPath, which startRingtoneEditor then reads,
 * so the path must be set before that call. refreshList swaps in a new vector, such as a filtered
 * one, and redraws the rows.
 */
package com.obmetra.easy.mp3cutter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.easy.mp3cutter.MusicFileDO;
import com.obmetra.easy.mp3cutter.R;

import java.io.File;
import java.util.Vector;

public class MusicListDataAdapter extends RecyclerView.Adapter<MusicListDataAdapter.ViewHolder>{

    Vector<MusicFileDO> musicFilesVector;
    /**
     * The activity this adapter was constructed with, used for dialogs and intents.
     */
    Activity activity;
    /**
     * Path of the item last chosen in the dialog; it starts empty and is overwritten before each
     * player or editor launch.
     */
    String selectedSongPath= "";
    /**
     * Sent to the editor as the was_get_content_intent extra; nothing in this class assigns it, so
     * it carries the default false.
     */
    private boolean mWasGetContentIntent;

    public MusicListDataAdapter(Activity activity, Vector<MusicFileDO> vector){

        this.musicFilesVector = vector;
        this.activity = activity;

    }

    /**
     * Replaces the list reference rather than copying items, then notifyDataSetChanged rebinds
     * every visible row.
     */
    public void refreshList(Vector<MusicFileDO> vectorObj){
        this.musicFilesVector = vectorObj;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MusicFileDO musicFileDO = musicFilesVector.get(position);

        holder.tv_movieName.setText(musicFileDO.fileAlbumName);
        holder.tv_singerName.setText(musicFileDO.fileArtistName);
        holder.tv_songName.setText(musicFileDO.fileName);

        // fileType must be non-null; matching ignores case, so "Alarm" and "ALARM" both get the
        // alarm icon, and any other type leaves the icon as it was.
        if(musicFileDO.fileType.equalsIgnoreCase("ALARM")){
            holder.iv_musicIcon.setImageResource(R.drawable.type_alarm);
        } else if(musicFileDO.fileType.equalsIgnoreCase("MUSIC")){
            holder.iv_musicIcon.setImageResource(R.drawable.type_music);
        } else if(musicFileDO.fileType.equalsIgnoreCase("NOTIFICATION")){
            holder.iv_musicIcon.setImageResource(R.drawable.type_notification);
        } else if(musicFileDO.fileType.equalsIgnoreCase("RINGTONE")){
            holder.iv_musicIcon.setImageResource(R.drawable.type_ringtone);
        }


    }

    @Override
    public int getItemCount() {
        return musicFilesVector.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_singerName;
        TextView tv_movieName;
        TextView tv_songName;
        ImageView iv_edit;
        ImageView iv_musicIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_singerName = itemView.findViewById(R.id.tv_singerName);
            tv_movieName = itemView.findViewById(R.id.tv_movieName);
            tv_songName = itemView.findViewById(R.id.tv_songName);
            iv_musicIcon = itemView.findViewById(R.id.iv_musicIcon);
            iv_edit = itemView.findViewById(R.id.iv_edit);



            // The listener is attached once per holder, not per bind, so it must resolve the item
            // at click time rather than capture one.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(activity);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.create_ringtone_dialog_box);
                    dialog.show();
                    Button btn_createRingtone = dialog.findViewById(R.id.btn_createRingtone);
                    Button btn_playSong = dialog.findViewById(R.id.btn_playSong);

                    btn_createRingtone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // getPosition is read when the button is pressed, so after a search
                            // the index points into the filtered vector the adapter now holds.
                            MusicFileDO musicFileDO = musicFilesVector.get(getPosition());
                            selectedSongPath = musicFileDO.filePath;
                            Log.d("tag", "onClick: "+selectedSongPath);

                            startRingtoneEditor();


                        }
                    });

                    btn_playSong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            MusicFileDO musicFileDO = musicFilesVector.get(getPosition());
                            selectedSongPath = musicFileDO.filePath;

                            Intent intent = new Intent();
                            Uri uri;
                            intent.setAction(Intent.ACTION_VIEW);
                            File fi = new File(selectedSongPath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, "com.obmetra.easy.mp3cutter.provider", fi);

                            } else {
                                uri = Uri.fromFile(fi);
                            }
                            intent.setDataAndType(uri, "audio/*");
                            // Lets the receiving player read the content URI, which it otherwise
                            // could not open.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            activity.startActivity(intent);


                        }
                    });
                }
            });
        }
    }

    /**
     * Launches the editor explicitly by package and class name, with selectedSongPath parsed as
     * the intent data. The result returns to the host activity's onActivityResult under
     * REQUEST_CODE_EDIT; a launch failure is only logged, so the tap then has no visible effect.
     */
    public void startRingtoneEditor( ) {
        try {
            Log.d("tag", "startRingtoneEditor: ");
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(selectedSongPath));
            intent.putExtra("was_get_content_intent",
                    mWasGetContentIntent);
            intent.setClassName("com.obmetra.easy.mp3cutter", "com.obmetra.easy.mp3cutter.RingtoneEditorActivity");

            activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
        } catch (Exception e) {
            Log.e("Ringtone", "Couldn't start ringtone_editor");
        }
    }


    private static final int REQUEST_CODE_EDIT = 1;


}
