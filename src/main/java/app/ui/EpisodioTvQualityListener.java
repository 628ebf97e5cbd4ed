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

import pt.rtp.palco.EpisodioTvActivity;

/**
 * Same logic as the live-TV listener: choice 0 resets type-2 overrides and choice n pins the track
 * from qualityOptions[n-1].
 */
public final class EpisodioTvQualityListener implements DialogInterface.OnClickListener {
    public final EpisodioTvActivity activity;

    public EpisodioTvQualityListener(EpisodioTvActivity EpisodioTvActivity) {
        this.activity = EpisodioTvActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EpisodioTvActivity activity = this.activity;
        try {
            // Obtém o estado atual
            DefaultTrackSelector.Parameters playbackState = activity.trackSelector.getParameters();

            // Cria o builder a partir do estado atual
            DefaultTrackSelector.Parameters.Builder builder = playbackState.buildUpon();

            // Obtém o grupo de faixas da instância atual
            MappingTrackSelector.MappedTrackInfo trackGroupInfo = activity.trackSelector.getCurrentMappedTrackInfo();

            // Verifica o index selecionado
            if ((which == 0) && (trackGroupInfo != null)) {
                for (int i = 0; i < trackGroupInfo.getRendererCount(); i++) {
                    // Opção 0: repõe os renderizadores do tipo 2
                    if (trackGroupInfo.getRendererType(i) == 2) {
                        builder.clearOverrides();
                        builder.clearSelectionOverrides(i);
                    }
                }

                // Gera o estado resultante
                DefaultTrackSelector.Parameters state = builder.build();

                // Atualiza o estado da reprodução
                DefaultTrackSelector controller = activity.trackSelector;
                controller.setParameters(state);
            } else if (trackGroupInfo != null){
                // Choice n reads element n-1; an index out of range is caught and logged.
                PlaybackState playbackState1 = activity.qualityOptions.get(which - 1);

                // Obtém o grupo de faixas da instância atual
                MappingTrackSelector.MappedTrackInfo trackGroupInfo2 = activity.trackSelector.getCurrentMappedTrackInfo();

                // Determina os índices do override
                int index = playbackState1.position;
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
                // Empty new map, so only this override is kept and earlier overrides are replaced.
                overridesMap.remove(track);
                overridesMap.put(override.mediaTrackGroup, override);

                // Atualiza o estado da reprodução
                builder.clearOverrides();
                for (TrackSelectionOverride overrides : overridesMap.values()) {
                    builder.addOverride(overrides);
                }

                DefaultTrackSelector.Parameters state1 = builder.build();
                DefaultTrackSelector controller1 = activity.trackSelector;
                controller1.setParameters(state1);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982453481597024532L), e.getMessage());
            }
        }
    }
}
