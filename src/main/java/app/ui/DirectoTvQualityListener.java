package app.ui;

import android.content.DialogInterface;
import android.util.Log;

import ads.PlaybackState;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;

import pt.rtp.palco.DirectoTvActivity;
import pt.rtp.palco.VideoPlayerActivity;

/**
 * Applies the quality picked in the dialog: choice 0 clears overrides for type-2 renderers, any
 * other choice pins one track.
 */
public final class DirectoTvQualityListener implements DialogInterface.OnClickListener {
    public final DirectoTvActivity activity;
    // The video player screen uses the same dialog; it keeps its selector and options under
    // other names.
    public final VideoPlayerActivity videoPlayerActivity;

    public DirectoTvQualityListener(DirectoTvActivity DirectoTvActivity) {
        this.activity = DirectoTvActivity;
        this.videoPlayerActivity = null;
    }

    public DirectoTvQualityListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = null;
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DefaultTrackSelector trackSelector = this.activity != null ? this.activity.playbackController : this.videoPlayerActivity.controller;
        ArrayList<PlaybackState> qualityOptions = this.activity != null ? this.activity.trackOptions : this.videoPlayerActivity.trackOptions;
        try {
            // Obtém o estado atual
            DefaultTrackSelector.Parameters playbackState = trackSelector.getParameters();

            // Cria o builder a partir do estado atual
            DefaultTrackSelector.Parameters.Builder builder = playbackState.buildUpon();

            // Obtém o grupo de faixas da instância atual
            MappingTrackSelector.MappedTrackInfo trackGroupInfo = trackSelector.getCurrentMappedTrackInfo();

            // A null track group info skips both branches, so the click does nothing.
            if ((which == 0) && (trackGroupInfo != null)) {
                for (int i = 0; i < trackGroupInfo.getRendererCount(); i++) {
                    // Opção 0: repõe os renderizadores do tipo 2
                    if (trackGroupInfo.getRendererType(i) == 2) {
                        // Clears the overrides and calls g(i) on every renderer whose type is 2,
                        // not only the first match.
                        builder.clearOverrides();
                        builder.clearSelectionOverrides(i);
                    }
                }

                // Gera o estado resultante
                DefaultTrackSelector.Parameters state = builder.build();

                // Atualiza o estado da reprodução
                DefaultTrackSelector controller = trackSelector;
                controller.setParameters(state);
            } else if (trackGroupInfo != null){
                // The list is offset by one because choice 0 is the reset entry, so choice 1 maps
                // to element 0.
                PlaybackState playbackState1 = qualityOptions.get(which - 1);

                // Obtém o grupo de faixas da instância atual
                MappingTrackSelector.MappedTrackInfo trackGroupInfo2 = trackSelector.getCurrentMappedTrackInfo();

                // Determina os índices do override
                int index = playbackState1.position;
                // The position, duration and volume fields hold the group index, renderer index
                // and track index here.
                int rendererIndex = playbackState1.duration;
                int trackIndex = playbackState1.volume;

                // Obtém o grupo de faixas para o override
                TrackGroup track = trackGroupInfo2.getTrackGroups(index).get(rendererIndex);

                // Obtém os índices de seleção
                ArrayList<Integer> selectedTrackIndices = new ArrayList<>();
                selectedTrackIndices.add(trackIndex);

                // Cria o override
                TrackSelectionOverride override =
                        new TrackSelectionOverride(track, selectedTrackIndices);

                // Atualiza o mapa de overrides
                HashMap<TrackGroup, TrackSelectionOverride> overridesMap = new HashMap<>();
                // The map is new, so it is empty and this remove never finds anything; the
                // resulting overrides hold only this one entry.
                overridesMap.remove(track);
                overridesMap.put(override.mediaTrackGroup, override);

                // Atualiza o estado da reprodução
                builder.clearOverrides();
                for (TrackSelectionOverride overrides : overridesMap.values()) {
                    builder.addOverride(overrides);
                }

                DefaultTrackSelector.Parameters state1 = builder.build();
                DefaultTrackSelector controller1 = trackSelector;
                controller1.setParameters(state1);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                // Failures such as a bad index are only logged, and only when the exception has a
                // message.
                Log.e(StringDecoder.decode(982490989546420500L), e.getMessage());
            }
        }
    }
}
