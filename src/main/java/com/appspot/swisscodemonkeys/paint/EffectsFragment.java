/*
 * Shows the current layer image in an ImageView and a gallery of effect previews built from the
 * layer named "original". Tapping a preview opens ImageEffectActivity with the chosen effect and
 * the layer names original, background and foreground. onCreateView builds the adapter and the
 * effect list. onLayerUpdated pushes the layer image and its original bitmap into both views, and
 * onDestroyView releases them.
 */
package com.appspot.swisscodemonkeys.paint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appspot.swisscodemonkeys.effects.EffectsAdapter;
import com.appspot.swisscodemonkeys.effects.ImageListView;
import com.appspot.swisscodemonkeys.effects.view.ImageEffectActivity;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.zalnonex.image.layer.Layer;
import com.zalnonex.image.layer.fragment.LayerFragment;
import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing image effects
 */
public final class EffectsFragment extends LayerFragment {
	private EffectsAdapter adapter;
	private ImageView imageView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_effects, container, false);

		imageView = (ImageView) view.findViewById(R.id.imageView);
		adapter = new EffectsAdapter(getActivity());

		List<ImageEffects.ImageEffect> effects = new ArrayList<>();
		effects.add(ImageEffects.MONO.create());
		effects.add(ImageEffects.SEPIA.create());
		effects.add(ImageEffects.OLD_MONO.create());
		effects.add(ImageEffects.OLD.create());
		effects.add(ImageEffects.INFRARED.create());
		effects.add(ImageEffects.AUTO_CONTRAST.create());
		effects.add(ImageEffects.COLOR_BALANCE.create());
		effects.add(ImageEffects.CONTRAST_BRIGHTNESS.create());
		effects.add(ImageEffects.HUE_SATURATION.create());
		effects.add(ImageEffects.COLOR_ROTATE.create());
		effects.add(ImageEffects.CROSS_PROCESS.create());
		effects.add(ImageEffects.BOOST_DARK.create());
		effects.add(ImageEffects.LOMO.create());
		effects.add(ImageEffects.NEGATIVE.create());
		effects.add(ImageEffects.SOLARIZE.create());
		effects.add(ImageEffects.THERMAL.create());
		effects.add(ImageEffects.XRAY.create());
		effects.add(ImageEffects.OLD_MAGAZINE.create());
		effects.add(ImageEffects.ZOOM.create());

		// Inserted at index 0 after the others are added, so gallery position 0 is the unfiltered
		// original and each listed effect sits one position later.
		effects.add(0, new PaintImageCreator.OriginalEffect());
		adapter.setEffects(effects);

		final ImageListView listView = (ImageListView) view.findViewById(com.appspot.swisscodemonkeys.libfx.R.id.effectsGallery);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ImageListView.ItemClickListener() {
			@Override
			public final void onItemClick(int position) {
				// The position indexes the adapter's list, so 0 opens the original entry; the
				// three strings are the same layer names this fragment and PaintFragment look up
				// in the LayerImage.
				ImageEffectActivity.start(getActivity(), adapter.getEffect(position), "original",
						"background", "foreground");
			}
		});

		return view;
	}

	@Override
	protected final void onLayerUpdated(boolean layerChanged) {
		// A new layer object has to be set on the view again, while a change to its contents only
		// needs a redraw.
		if (layerChanged) {
			imageView.setImageDrawable(layer);
		}
		else {
			imageView.invalidate();
		}

		// Without a layer image, or without an "original" layer in it, the adapter is given null.
		Layer l = layer == null ? null : (Layer) layer.getLayer("original");
		adapter.setImage(l != null ? l.getBitmap() : null);
	}

	@Override
	public final void onDestroyView() {
		// Drops view references so the destroyed hierarchy and its bitmap are not held by the
		// fragment; imageView and adapter stay null until the next onCreateView.
		imageView = null;
		adapter.setImage(null);
		adapter.setEffects(null);
		adapter = null;
		super.onDestroyView();
	}
}
