package app.ui;

import android.content.DialogInterface;
import android.util.Log;

import ads.PlaybackState;

import c5.q0_2;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;

import pt.rtp.palco.EpisodioTvActivity;

import x5.f_2;
import x5.k_2;
import x5.n_2;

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
            f_2.c_2 playbackState = activity.trackSelector.d();

            // Cria o builder a partir do estado atual
            f_2.d_2 builder = new f_2.d_2(playbackState);

            // Obtém o grupo de faixas da instância atual
            k_2.a_2 trackGroupInfo = activity.trackSelector.c;

            // Verifica o index selecionado
            if ((which == 0) && (trackGroupInfo != null)) {
                for (int i = 0; i < trackGroupInfo.a; i++) {
                    // Opção 0: repõe os renderizadores do tipo 2
                    if (trackGroupInfo.b[i] == 2) {
                        builder.x = n_2.c;
                        builder.g(i);
                    }
                }

                // Gera o estado resultante
                f_2.c_2 state = new f_2.c_2(builder);

                // Atualiza o estado da reprodução
                f_2 controller = activity.trackSelector;
                controller.j(state);
            } else if (trackGroupInfo != null){
                // Choice n reads element n-1; an index out of range is caught and logged.
                PlaybackState playbackState1 = activity.qualityOptions.get(which - 1);

                // Obtém o grupo de faixas da instância atual
                k_2.a_2 trackGroupInfo2 = activity.trackSelector.c;

                // Determina os índices do override
                int index = playbackState1.position;
                int rendererIndex = playbackState1.duration;
                int trackIndex = playbackState1.volume;

                // Obtém o grupo de faixas para o override
                q0_2 track = trackGroupInfo2.c[index].a(rendererIndex);

                // Obtém os índices de seleção
                ArrayList<Integer> selectedTrackIndices = new ArrayList<>();
                selectedTrackIndices.add(trackIndex);

                // Cria o override
                n_2.a_2 override =
                        new n_2.a_2(track, selectedTrackIndices);

                // Atualiza o mapa de overrides
                HashMap<q0_2, n_2.a_2> overridesMap = new HashMap<>();
                // Empty new map, so only this override is kept and earlier overrides are replaced.
                overridesMap.remove(track);
                overridesMap.put(override.a, override);
                n_2 overrides = new n_2(overridesMap);

                // Atualiza o estado da reprodução
                builder.x = overrides;

                f_2.c_2 state1 = new f_2.c_2(builder);
                f_2 controller1 = activity.trackSelector;
                controller1.j(state1);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982453481597024532L), e.getMessage());
            }
        }
    }
}
