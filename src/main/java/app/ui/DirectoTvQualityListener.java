package app.ui;

import android.content.DialogInterface;
import android.util.Log;

import ads.PlaybackState;

import c5.q0_2;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;

import pt.rtp.palco.DirectoTvActivity;

import x5.f_2;
import x5.k_2;
import x5.n_2;

/**
 * Applies the quality picked in the dialog: choice 0 clears overrides for type-2 renderers, any
 * other choice pins one track.
 */
public final class DirectoTvQualityListener implements DialogInterface.OnClickListener {
    public final DirectoTvActivity activity;

    public DirectoTvQualityListener(DirectoTvActivity DirectoTvActivity) {
        this.activity = DirectoTvActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DirectoTvActivity activity = this.activity;
        try {
            // Obtém o estado atual
            f_2.c_2 playbackState = activity.trackSelector.d();

            // Cria o builder a partir do estado atual
            f_2.d_2 builder = new f_2.d_2(playbackState);

            // Obtém o grupo de faixas da instância atual
            k_2.a_2 trackGroupInfo = activity.trackSelector.c;

            // A null track group info skips both branches, so the click does nothing.
            if ((which == 0) && (trackGroupInfo != null)) {
                for (int i = 0; i < trackGroupInfo.a; i++) {
                    // Opção 0: repõe os renderizadores do tipo 2
                    if (trackGroupInfo.b[i] == 2) {
                        // Clears the overrides and calls g(i) on every renderer whose type is 2,
                        // not only the first match.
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
                // The list is offset by one because choice 0 is the reset entry, so choice 1 maps
                // to element 0.
                PlaybackState playbackState1 = activity.qualityOptions.get(which - 1);

                // Obtém o grupo de faixas da instância atual
                k_2.a_2 trackGroupInfo2 = activity.trackSelector.c;

                // Determina os índices do override
                int index = playbackState1.position;
                // The position, duration and volume fields hold the group index, renderer index
                // and track index here.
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
                // The map is new, so it is empty and this remove never finds anything; the
                // resulting overrides hold only this one entry.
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
                // Failures such as a bad index are only logged, and only when the exception has a
                // message.
                Log.e(StringDecoder.decode(982490989546420500L), e.getMessage());
            }
        }
    }
}
